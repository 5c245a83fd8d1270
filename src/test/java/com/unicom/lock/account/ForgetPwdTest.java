/*
 * Resets a seeded user's password through ForgetPwdActivity, using the SMS code the server
 * recorded for that phone, then signs in with the new password. Each step waits on the top
 * activity, so the asserts run only once the expected screen is in front.
 */
package com.unicom.lock.account;

import static org.junit.Assert.assertEquals;

import com.unicom.lock.AppTestBase;
import com.unicom.lock.MainActivity;
import com.unicom.lock.R;
import com.unicom.lock.activity.ForgetPwdActivity;
import com.unicom.lock.activity.LoginActivity;

import org.junit.Test;

/** Forgotten password (ForgetPwdActivity): SMS code and a new password, then sign in with it. */
public class ForgetPwdTest extends AppTestBase {

    @Test
    public void resetPasswordThenSignInWithIt() {
        server.addUser("13800000001", "secret1");
        app.launch();
        app.click(R.id.login_login_fogetpwd);
        app.waitFor(() -> app.top() instanceof ForgetPwdActivity);
        app.type(R.id.forgetpwd_phone, "13800000001");
        app.click(R.id.forgetpwd_phonecode);
        // The code is sent asynchronously, so the test waits until the server holds one for this
        // phone.
        app.waitFor(() -> server.lastSmsCode("13800000001") != null);
        app.type(R.id.forgetpwd_code, server.lastSmsCode("13800000001"));
        app.type(R.id.lforgetpwd_pwd, "newpwd1");
        app.click(R.id.forgetpwd_btn);
        assertEquals(LoginActivity.class, app.waitFor(() -> app.top() instanceof LoginActivity).getClass());
        submitLogin("13800000001", "newpwd1");
        assertEquals(MainActivity.class, app.waitFor(() -> app.top() instanceof MainActivity).getClass());
    }
}
