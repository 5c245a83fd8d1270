/*
 * Puts a doorbell call over the second lock's page and drives the call screen's controls. The
 * signed-in user holds GUID and a second lock. The call is answered while LockPageActivity for the
 * second lock is underneath, and opening the door after the password grid must leave that second
 * lock shut. The test then checks the mic toggle, the opening toast and vibration, a snapshot
 * saved as zhuapai_*.jpg, and that hanging up ends the server call and returns to the lock page.
 */
package com.unicom.lock.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.unicom.lock.R;
import com.unicom.lock.activity.LockPageActivity;
import com.unicom.lock.activity.OpenLockPWDCheckActivity;
import com.unicom.lock.activity.QiNiuRTCActivity2;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** In a doorbell call over another lock's page: the room is joined, the microphone mutes and unmutes, the door opens after the password and the other lock stays shut, a snapshot is saved, hanging up closes the call. */
public class CallTest extends VideoBase {

    private int micIcon() {
        // getCompoundDrawables orders left, top, right, bottom, so index 1 is the top icon; its
        // resource id shows the mic state.
        return shadowOf(((TextView) app.top().findViewById(R.id.tv_mic)).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    @Test
    public void muteOpenSnapshotAndHangUp() {
        // Sets the open-lock password to be typed later, and binds a second lock so the list has a
        // row at position 1.
        server.setOpenLockPwd(PHONE, "2468");
        server.bindLock("LOCKGUID00000011", PHONE);
        RecyclerView rows = signIn().findViewById(R.id.recy_locklist);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick(); // the second lock's page, under the call
        assertTrue(app.run(300) instanceof LockPageActivity);
        QiNiuRTCActivity2 call = answer();
        assertTrue(server.inCall(GUID));
        // Answering a doorbell call sends the phone's camera, unlike monitoring.
        assertFalse(track(call, "cameraTrack").isMuted());

        app.click(R.id.tv_mic);
        assertTrue(track(call, "audioTrack").isMuted());
        assertEquals(R.drawable.btn_mic_off, micIcon());
        app.click(R.id.tv_mic);
        assertFalse(track(call, "audioTrack").isMuted());
        assertEquals(R.drawable.btn_mic_on, micIcon());

        app.click(R.id.tv_open);
        assertTrue(app.run(100) instanceof OpenLockPWDCheckActivity);
        typeGrid(R.id.gpv_normal, "2468");
        // After the password the call screen comes back on top, with the opening toast and a
        // vibration.
        app.waitFor(() -> app.top() == call);
        assertEquals("正在开锁…", ShadowToast.getTextOfLatestToast());
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        app.waitFor(() -> shadowOf(vibrator).isVibrating());
        app.run(6000); // past the 6 s the screen waits for the lock
        // No dialog may be left showing after the wait.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()));
        // The open goes to the calling lock, so the lock whose page lies under the call stays
        // closed.
        assertFalse(server.isOpen("LOCKGUID00000011"));

        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.click(R.id.tv_take_photo);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        app.waitFor(() -> "图片已保存至相册".equals(ShadowToast.getTextOfLatestToast()));
        // Snapshots are saved as zhuapai_*.jpg under DCIM/Camera; exactly one is expected.
        File[] saved = camera.listFiles((dir, name) -> name.startsWith("zhuapai_") && name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);

        app.click(R.id.tv_hang_up);
        app.waitFor(() -> !server.inCall(GUID));
        assertFalse(server.inCall(GUID));
        // Hanging up returns to the lock page that was under the call.
        assertTrue(app.top() instanceof LockPageActivity);
    }
}
