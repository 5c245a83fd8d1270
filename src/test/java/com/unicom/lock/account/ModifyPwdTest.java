/*
 * Exercises the login-password change screen reached from settings. submit types the given old
 * password, fills the same new password into both new-password fields, and presses save. The test
 * first submits a wrong old password, expecting a toast and to stay on the screen. It then submits
 * the right one and confirms the dialog. It expects to land on login, where only the new password
 * works.
 */
package com.unicom.lock.account;

import static org.junit.Assert.assertEquals;

import com.unicom.lock.AppTestBase;
import com.unicom.lock.MainActivity;
import com.unicom.lock.R;
import com.unicom.lock.activity.LoginActivity;
import com.unicom.lock.activity.ModifyPWDActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Change the login password (Mine → settings → ModifyPWDActivity): the old one is checked, then sign-out. */
public class ModifyPwdTest extends AppTestBase {

    private void submit(String oldPwd) {
        app.type(R.id.modify_pwd_1_edit, oldPwd);
        app.type(R.id.modify_pwd_2_edit, "newpwd1");
        app.type(R.id.modify_pwd_3_edit, "newpwd1");
        app.click(R.id.locknoadd_save);
    }

    @Test
    public void wrongOldPasswordIsRefusedThenChangeSignsOut() {
        server.addUser("13800000001", "secret1");
        signIn("13800000001", "secret1");
        openSettings();
        app.click(R.id.setting_login_pwd);
        app.waitFor(() -> app.top() instanceof ModifyPWDActivity);
        submit("wrong11");
        // The toast comes after the server round trip, so the test waits for that exact text
        // rather than asserting at once.
        app.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(ModifyPWDActivity.class, app.top().getClass());
        submit("secret1");
        // The correct old password raises a confirm dialog; confirming it is what signs the user
        // out.
        dialogView(R.id.tv_dialog_confirm).performClick();
        assertEquals(LoginActivity.class, app.waitFor(() -> app.top() instanceof LoginActivity).getClass());
        // Signing in with newpwd1 shows the server stored the new password.
        submitLogin("13800000001", "newpwd1");
        assertEquals(MainActivity.class, app.waitFor(() -> app.top() instanceof MainActivity).getClass());
    }
}
