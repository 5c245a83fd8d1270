/*
 * With the open-lock password 2468 set, tapping the door on the lock page must go to the password
 * check first. Four wrong digits show the error text. The right ones open the door and return to
 * the lock page. On a second visit, the forgot link replaces the check screen with the
 * change-password screen.
 */
package com.unicom.lock.lockpwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.unicom.lock.R;
import com.unicom.lock.activity.ModifyCheckPWDActivity;
import com.unicom.lock.activity.OpenLockPWDCheckActivity;

import org.junit.Test;

/** With a password set, the lock page's open asks for it: wrong → error, right → the lock opens, "forgot" → change screens. */
public class OpenCheckTest extends LockPwdBase {

    @Test
    public void openAsksForThePasswordFirst() {
        server.setOpenLockPwd(PHONE, "2468");
        signInWithLock();
        Activity main = app.top();
        app.click(R.id.doorroom_img);
        app.run(100);
        assertEquals(OpenLockPWDCheckActivity.class, app.top().getClass());
        typeGrid(R.id.gpv_normal, "1357");
        app.waitFor(() -> !app.text(R.id.pwdcheck_error).isEmpty());
        assertEquals("密码错误，请重新输入", app.text(R.id.pwdcheck_error));
        typeGrid(R.id.gpv_normal, "2468");
        assertDoorOpens(main);
        // After a correct password the check screen is gone and the lock page is on top again.
        assertEquals(main, app.top());

        app.click(R.id.doorroom_img);
        app.run(100);
        Activity check = app.top();
        app.click(R.id.pwdcheck_forgetpwd);
        app.run(100);
        assertEquals(ModifyCheckPWDActivity.class, app.top().getClass());
        // The check screen is finishing, so it is replaced rather than left below the change
        // screen.
        assertTrue(check.isFinishing());
    }
}
