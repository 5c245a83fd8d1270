/*
 * Sets the first open-lock password from settings; with none set, the row opens the set screen
 * directly. The hint text moves from asking again to reporting a mismatch. The success page's
 * button then starts a fingerprint prompt. After three failed scans the button must be enabled
 * again. Revisiting the settings row then opens the manage screen.
 */
package com.unicom.lock.lockpwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.unicom.lock.R;
import com.unicom.lock.activity.OpenLockCheckActivity;
import com.unicom.lock.activity.OpenLockCheckManageActivity;
import com.unicom.lock.activity.OpenLockCheckSuccActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowFingerprintManager;

/** Settings with no open-lock password: four digits typed twice (a mismatch asks again) → success page. */
public class SetLockPwdTest extends LockPwdBase {

    @Test
    public void passwordTypedTwiceIsSetAfterAMismatch() {
        signIn(PHONE, PWD);
        openLockPwdSetting();
        assertEquals(OpenLockCheckActivity.class, app.top().getClass());
        typeGrid(R.id.gpv_normal, "1234");
        assertEquals("请再次输入4位开锁密码", app.text(R.id.set_four_pwd));
        typeGrid(R.id.gpv_normal, "4321");
        assertEquals("两次输入的密码不一致，请重新输入", app.text(R.id.set_four_pwd));
        // Only one entry follows the mismatch, and it completes the setting because it matches the
        // first entry, 1234.
        typeGrid(R.id.gpv_normal, "1234");
        assertEquals(OpenLockCheckSuccActivity.class,
                app.waitFor(() -> app.top() instanceof OpenLockCheckSuccActivity).getClass());
        // The sensor is prepared before pressing the success button, so its fingerprint prompt has
        // hardware and an enrolled finger.
        ShadowFingerprintManager sensor = sensor(); // three failed fingers: the button may start again
        app.click(R.id.openlock_btn_succ);
        app.run(100);
        sensor.authenticationFails();
        sensor.authenticationFails();
        sensor.authenticationFails();
        app.run(100);
        assertTrue(app.top().findViewById(R.id.openlock_btn_succ).isEnabled());
        app.top().finish();
        app.run(100);
        app.click(R.id.setting_open_lock);
        // Now that a password exists, the same row leads to the manage screen instead of the set
        // screen.
        assertEquals(OpenLockCheckManageActivity.class, app.run(100).getClass());
    }
}
