/*
 * Rings GUID from the server and checks the incoming-call screen's caption. Refusing ends the
 * server call and returns to MainActivity, and answering opens the doorbell call screen. A third
 * ring that arrives during that call is answered too, but the call screen stays on top and a toast
 * says a new video cannot be opened.
 */
package com.unicom.lock.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.unicom.lock.MainActivity;
import com.unicom.lock.R;
import com.unicom.lock.activity.LockCallInComingActivity;
import com.unicom.lock.activity.QiNiuRTCActivity2;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The lock rings: the incoming screen names it; refuse closes the call; answer opens the call; a ring during a call is turned away. */
public class DoorbellTest extends VideoBase {

    /**
     * Each ring waits for LockCallInComingActivity and checks that its caption names the lock by
     * NAME.
     */
    private void ring() {
        server.ring(GUID);
        app.waitFor(() -> app.top() instanceof LockCallInComingActivity);
        assertEquals("收到 " + NAME + " 的门铃响了", app.text(R.id.orderdetailcancle_tv));
    }

    @Test
    public void refuseAnswerAndSecondRing() {
        signIn();
        ring();
        // A ringing lock already counts as in a call on the server, before the user answers.
        assertTrue(server.inCall(GUID));
        app.click(R.id.bt_dialog_allkey_det_cancel);
        app.waitFor(() -> !server.inCall(GUID));
        assertFalse(server.inCall(GUID));
        assertTrue(app.top() instanceof MainActivity);

        ring();
        app.click(R.id.bt_dialog_allkey_det_confirm);
        QiNiuRTCActivity2 call = connected();
        assertEquals("门铃呼叫", app.text(R.id.text_title));

        ring();
        app.click(R.id.bt_dialog_allkey_det_confirm);
        // The call screen stays on top after 300 ms; the second call is refused with a toast.
        assertEquals(call, app.run(300));
        assertEquals("正在视频通话，无法打开新的视频", ShadowToast.getTextOfLatestToast());
    }
}
