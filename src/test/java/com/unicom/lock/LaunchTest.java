package com.unicom.lock;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.fenlanor.zgcore.utils.LSSpUtil;
import com.unicom.lock.activity.LoginActivity;
import com.unicom.lock.others.ApiUrls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher routes by the stored sign-in state. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void pointAtLoopback() {
        LSSpUtil.put("base_url", "http://127.0.0.1:9", "debug_sp");
        ApiUrls.refreshUrls();
    }

    @Test
    public void signedOutUserReachesLogin() {
        Activity screen = new AppRunner().launch();
        assertEquals(LoginActivity.class, screen.getClass());
    }

    @Test
    public void signedInUserReachesHome() {
        LSSpUtil.put("sp_islogin", true);
        AppRunner runner = new AppRunner();
        runner.launch();
        assertEquals(MainActivity.class, runner.run(1500).getClass());
    }
}
