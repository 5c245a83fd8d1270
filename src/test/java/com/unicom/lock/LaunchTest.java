/*
 * Checks where the launcher lands: the login screen when nothing is stored, and MainActivity once
 * a sign-in has set sp_islogin and the app is relaunched.
 */
package com.unicom.lock;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.fenlanor.zgcore.utils.LSSpUtil;
import com.unicom.lock.activity.LoginActivity;

import org.junit.Test;

/** The launcher routes by the stored sign-in state. */
public class LaunchTest extends AppTestBase {

    @Test
    public void signedOutUserReachesLogin() {
        Activity screen = app.launch();
        assertEquals(LoginActivity.class, screen.getClass());
    }

    @Test
    public void signedInUserReachesHome() {
        server.addUser("13800000001", "secret1");
        signIn("13800000001", "secret1");
        app.close();
        assertEquals(true, LSSpUtil.get("sp_islogin", false));
        // A new runner is needed because the first one was closed; the stored sign-in flag
        // outlives it.
        app = new AppRunner();
        app.launch();
        assertEquals(MainActivity.class, app.run(1500).getClass());
    }
}
