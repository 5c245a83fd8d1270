/*
 * Tests the fingerprint option of the open-lock check with Robolectric's fake sensor. icon reads
 * which drawable the manage row's toggle was built from. prompt reads the title of the newest
 * dialog after letting posted work run. The test turns the check on with one good scan, off with a
 * plain click, and on again. It then opens the door from the lock tab twice: once with a good
 * finger, and once with three failed ones. The failures must close the fingerprint dialog and show
 * the password check with a toast.
 */
package com.unicom.lock.lockpwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.fenlanor.zgcore.utils.LSSpUtil;
import com.unicom.lock.R;
import com.unicom.lock.activity.OpenLockCheckManageActivity;
import com.unicom.lock.activity.OpenLockPWDCheckActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

/** Fingerprint check turned on (one good scan) and off in the manage screen; on, the lock page asks for a finger and falls back to the password. */
public class FingerprintCheckTest extends LockPwdBase {

    private static int icon(Activity screen) {
        // getCreatedFromResId gives the drawable resource the background was loaded from, so the
        // toggle's state is read from its image.
        return shadowOf(screen.findViewById(R.id.fingerprint_check).getBackground()).getCreatedFromResId();
    }

    /** The title of the fingerprint prompt once its show (posted from a thread) has run, or "" when none shows. */
    private String prompt() {
        app.run(100);
        Dialog d = ShadowDialog.getLatestDialog();
        // ShadowDialog keeps the latest dialog even after it closes, so isShowing decides between
        // its title and the empty string.
        return d.isShowing() ? ((TextView) d.findViewById(R.id.dialog_title1)).getText().toString() : "";
    }

    @Test
    public void fingerprintGuardsOpeningAndFallsBackToPassword() {
        ShadowFingerprintManager sensor = sensor();
        server.setOpenLockPwd(PHONE, "2468");
        signInWithLock();
        Activity main = app.top();
        openLockPwdSetting();
        Activity manage = app.top();
        assertEquals(OpenLockCheckManageActivity.class, manage.getClass());
        app.click(R.id.fingerprint_check);
        assertEquals("请验证指纹", prompt());
        sensor.authenticationSucceeds();
        app.run(100);
        assertEquals(R.drawable.select_1_icon, icon(manage));
        app.click(R.id.fingerprint_check);
        // Turning the check off needs no scan: one click flips the icon and stores N.
        assertEquals(R.drawable.select_0_icon, icon(manage));
        assertEquals("N", LSSpUtil.get("sp_is_finger", ""));
        app.click(R.id.fingerprint_check);
        sensor.authenticationSucceeds();
        app.run(100);
        assertEquals("Y", LSSpUtil.get("sp_is_finger", ""));

        // Finishes the manage screen, then the settings screen that comes back on top, leaving the
        // main activity for the lock tab.
        manage.finish();
        app.run(100).finish();
        app.run(100);
        app.click(R.id.radio_lock);
        app.run(200);
        app.click(R.id.doorroom_img);
        assertEquals("请验证指纹", prompt());
        sensor.authenticationSucceeds();
        assertDoorOpens(main);

        app.click(R.id.doorroom_img);
        // A first failed scan only changes the prompt's title; the dialog stays open.
        sensor.authenticationFails();
        app.run(100);
        assertEquals("再试一次", prompt());
        sensor.authenticationFails();
        sensor.authenticationFails();
        // Two more failures, three in all, leave the fingerprint path and bring up the password
        // check.
        assertEquals(OpenLockPWDCheckActivity.class, app.run(100).getClass());
        assertEquals("指纹验证失败，请输入开锁密码", ShadowToast.getTextOfLatestToast());
        assertTrue(prompt().isEmpty());
    }
}
