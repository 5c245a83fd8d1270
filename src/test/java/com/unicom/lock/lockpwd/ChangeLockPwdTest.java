/*
 * Changes an existing open-lock password. The server starts with 1111 set for the user, so the
 * settings row opens the manage screen. Resetting sends an SMS code, which the test reads back
 * from the server. A code chosen to differ from it must show the failure view, while the real one
 * leads to the set-password screen. There the new password 2222 is typed twice and must reach the
 * success page.
 */
package com.unicom.lock.lockpwd;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.unicom.lock.R;
import com.unicom.lock.activity.ModifyCheckPWDActivity;
import com.unicom.lock.activity.OpenLockCheckActivity;
import com.unicom.lock.activity.OpenLockCheckManageActivity;
import com.unicom.lock.activity.OpenLockCheckSuccActivity;

import org.junit.Test;

/** Settings with a password set → manage → SMS code to the user's phone (a wrong one refused) → new password → success page. */
public class ChangeLockPwdTest extends LockPwdBase {

    @Test
    public void smsCodeThenNewPasswordChangesIt() {
        server.setOpenLockPwd(PHONE, "1111");
        signIn(PHONE, PWD);
        openLockPwdSetting();
        assertEquals(OpenLockCheckManageActivity.class, app.top().getClass());
        app.click(R.id.reset_check_pwd);
        // Both conditions are awaited, since the activity may appear before the server has issued
        // the code.
        app.waitFor(() -> app.top() instanceof ModifyCheckPWDActivity && server.lastSmsCode(PHONE) != null);
        String code = server.lastSmsCode(PHONE);
        assertEquals("验证码已发送至 " + PHONE, app.text(R.id.modifypwd_send_checkno));
        // If the issued code is 0000 the test types 0001, otherwise 0000, so the first try is
        // always wrong.
        typeGrid(R.id.modifypwd_edit, code.equals("0000") ? "0001" : "0000");
        app.waitFor(() -> app.top().findViewById(R.id.modifypwd_check_fail).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, app.top().findViewById(R.id.modifypwd_check_fail).getVisibility());
        typeGrid(R.id.modifypwd_edit, code);
        app.waitFor(() -> app.top() instanceof OpenLockCheckActivity);
        // The set screen takes the new password twice, the second entry as confirmation.
        typeGrid(R.id.gpv_normal, "2222");
        typeGrid(R.id.gpv_normal, "2222");
        app.waitFor(() -> app.top() instanceof OpenLockCheckSuccActivity);
        assertEquals("完成", app.text(R.id.openlock_btn_succ));
    }
}
