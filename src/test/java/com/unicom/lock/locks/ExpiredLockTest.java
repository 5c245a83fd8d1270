/*
 * Tests the expired-lock page that takes the lock page's place on the home tab. For the manager,
 * the server marks the bound lock expired. The unbind link opens a confirm dialog and then a
 * password dialog. A wrong password shows the failure view, and the right one leaves the home tab
 * on the add-lock page. For a user only authorized on another user's lock, the pay button is a
 * non-clickable notice and the unbind link is hidden.
 */
package com.unicom.lock.locks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.unicom.lock.MainActivity;
import com.unicom.lock.R;
import com.unicom.lock.fragment.AddLockFragment;
import com.unicom.lock.fragment.LockTimeoutFragment;

import org.junit.Test;

/** The expired page on the home tab: the manager unbinds (password checked); others are sent to the manager. */
public class ExpiredLockTest extends LocksBase {

    private void submitPassword(String pwd) {
        ((EditText) dialogView(R.id.img_remorebinding_pwd)).setText(pwd);
        dialogView(R.id.bt_dialog_remorebinding_confirm).performClick();
    }

    @Test
    public void managerUnbindsAfterThePasswordCheck() {
        server.addUser(PHONE, PWD);
        server.bindLock(GUID, PHONE);
        server.setLockExpired(GUID, true);
        MainActivity main = signIn();
        assertTrue(homeTab(main) instanceof LockTimeoutFragment);
        app.click(R.id.locktimeout_tv);
        dialogView(R.id.bt_dialog_allkey_det_confirm).performClick();
        submitPassword("wrong1");
        View error = dialogView(R.id.tv_remorebinding_fail);
        // The same view is polled until the server's reply makes it visible.
        app.waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, error.getVisibility());
        submitPassword(PWD);
        app.waitFor(() -> homeTab(main) instanceof AddLockFragment);
        assertTrue(homeTab(main) instanceof AddLockFragment);
        // Unbinding swaps the fragment on the home tab while MainActivity keeps running.
        assertFalse(main.isFinishing());
    }

    @Test
    public void othersAreSentToTheManager() {
        server.addUser("13900000002", "other22");
        server.bindLock(GUID, "13900000002");
        server.addUser(PHONE, PWD);
        // The authorization ends one day from now in epoch seconds: current milliseconds divided
        // by 1000, plus 86400.
        server.authorize(GUID, PHONE, System.currentTimeMillis() / 1000 + 86400);
        server.setLockExpired(GUID, true);
        MainActivity main = signIn();
        View page = homeTab(main).getView();
        TextView pay = page.findViewById(R.id.locktimeout_btn);
        assertEquals("请联系管理员付费加时", pay.getText().toString());
        assertFalse(pay.isClickable());
        assertEquals(View.GONE, page.findViewById(R.id.locktimeout_tv).getVisibility());
    }
}
