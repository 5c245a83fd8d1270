/*
 * Boots the real app once and reports the screen it reaches, for running by hand rather than as a
 * check. It starts StubServer, stores its URL as base_url in the debug_sp preferences and calls
 * ApiUrls.refreshUrls so the app's requests go there. It then launches, lets the app run for two
 * seconds, prints the screen's class and texts, and saves a PNG of it. The runner is closed before
 * the server is shut down.
 */
package com.unicom.lock;

import android.app.Activity;

import com.fenlanor.zgcore.utils.LSSpUtil;
import com.unicom.lock.others.ApiUrls;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The start: boots the app as Android does (the manifest's Application and launcher activity)
 * under Robolectric, with the backend stand-in on loopback and base_url pointing at it, prints the texts of the screen it reaches and writes target/screen.png.
 * Not part of the test run; README says how to run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer();
        server.start();
        LSSpUtil.put("base_url", server.baseUrl(), "debug_sp");
        ApiUrls.refreshUrls();
        AppRunner runner = new AppRunner();
        runner.launch();
        Activity screen = runner.run(2000);
        System.out.println("=== " + screen.getClass().getSimpleName());
        System.out.print(AppRunner.screenText(screen));
        File png = new File("target/screen.png");
        AppRunner.writePng(screen, png);
        System.out.println("=== screenshot: " + png.getAbsolutePath());
        runner.close();
        server.shutdown();
    }
}
