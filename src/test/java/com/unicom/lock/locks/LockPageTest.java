/*
 * Drives the single-lock home page through the UI. Each test first seeds users, bindings and lock
 * state on `server`, signs in through LocksBase, and then reads the home tab's view. Opening and
 * closing the lock finish asynchronously, so every click is followed by app.waitFor on the
 * expected background drawable or status text before anything is asserted. The second test signs
 * in as a user who is only authorized on someone else's offline lock, which changes both the
 * header and what a tap on the lock image does.
 */
package com.unicom.lock.locks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.unicom.lock.MainActivity;
import com.unicom.lock.R;
import com.unicom.lock.others.DateUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The single-lock home page: its header, opening over the WebSocket, the offline fallback, closing. */
public class LockPageTest extends LocksBase {

    /**
     * Reads the text of the view with this id. The cast fails if the id names a view that is not a
     * TextView.
     */
    private String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Returns the drawable resource id that the view's background was created from, taken from the
     * Robolectric shadow, so it can be compared with R.drawable constants.
     */
    private int background(View page, int id) {
        return shadowOf(page.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void managerOpensAndClosesTheDoor() {
        server.addUser(PHONE, PWD);
        server.bindLock(GUID, PHONE);
        MainActivity main = signIn();
        View page = homeTab(main).getView();
        assertEquals("智能门锁0001", text(page, R.id.doorroom_name));
        assertEquals("管理员", text(page, R.id.doorroom_isaddmin));
        assertEquals("电量：85%", text(page, R.id.doorroom_battery));
        assertEquals("门已关 · 已上锁", text(page, R.id.doorroom_updata_date));
        page.findViewById(R.id.doorroom_img).performClick();
        // The background only switches once the opening is confirmed, so the test waits for the
        // success drawable before asserting it and the open status text.
        app.waitFor(() -> background(page, R.id.doorroom_img) == R.drawable.lockpage_topimg_success);
        assertEquals(R.drawable.lockpage_topimg_success, background(page, R.id.doorroom_img));
        assertEquals("门已开 · 未上锁", text(page, R.id.doorroom_updata_date));
        page.findViewById(R.id.btn_close_door).performClick();
        // Closing is judged by the status line returning to the closed-and-locked text; the toast
        // is read only after that, so it is the close command's toast.
        app.waitFor(() -> text(page, R.id.doorroom_updata_date).equals("门已关 · 已上锁"));
        assertEquals("关锁指令发送成功", ShadowToast.getTextOfLatestToast());
        assertEquals("门已关 · 已上锁", text(page, R.id.doorroom_updata_date));
    }

    @Test
    public void offlineLockShowsTheOfflineCodeWhenOpeningTimesOut() {
        // Expiry in epoch seconds, one day (86400 s) from now. The same value is formatted for the
        // expected header, so the assertion does not depend on the clock.
        long until = System.currentTimeMillis() / 1000 + 86400;
        // Another account owns the lock, so PHONE is only authorized on it; that makes the header
        // show the validity date instead of the manager label.
        server.addUser("13900000002", "other22");
        server.bindLock(GUID, "13900000002");
        server.addUser(PHONE, PWD);
        server.authorize(GUID, PHONE, until);
        // An offline lock makes the status line read offline, and the tap on the image ends in the
        // offline-code dialog instead of an open.
        server.setLockOnline(GUID, false);
        MainActivity main = signIn();
        View page = homeTab(main).getView();
        assertEquals("有效期至\n" + DateUtils.formatTimestampToDateTime("" + until), text(page, R.id.doorroom_isaddmin));
        assertEquals("离线", text(page, R.id.doorroom_updata_date));
        page.findViewById(R.id.doorroom_img).performClick();
        String code = ((TextView) dialogView(R.id.text_msg)).getText().toString();
        // The dialog is built once per process, so it shows the code of the first failure in the
        // process: a phone's last four digits and a four-digit TOTP.
        assertTrue(code.matches("\\d{8}"));
    }
}
