package com.unicom.lock;

import android.app.Activity;

import com.fenlanor.zgcore.utils.LSSpUtil;
import com.unicom.lock.others.ApiUrls;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: boots the app as Android does (the manifest's Application and launcher activity)
 * under Robolectric, prints the texts of the screen it reaches and writes target/screen.png.
 * Not part of the test run; README says how to run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String baseUrl = System.getProperty("base_url", "http://127.0.0.1:9");
        LSSpUtil.put("base_url", baseUrl, "debug_sp");
        ApiUrls.refreshUrls();
        AppRunner runner = new AppRunner();
        runner.launch();
        Activity screen = runner.run(2000);
        System.out.println("=== " + screen.getClass().getSimpleName());
        System.out.print(AppRunner.screenText(screen));
        File png = new File("target/screen.png");
        AppRunner.writePng(screen, png);
        System.out.println("=== screenshot: " + png.getAbsolutePath());
    }
}
