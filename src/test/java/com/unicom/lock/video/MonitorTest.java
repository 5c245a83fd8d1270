/*
 * Drives the lock page's first tile, which must be the live monitor. For an online lock it opens
 * the call screen in monitor mode with the phone's audio and camera muted and the mic icon off.
 * Opening and then hanging up at once must not leave a late open-failed dialog. For an offline
 * lock it only shows a toast and stays on MainActivity.
 */
package com.unicom.lock.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.unicom.lock.MainActivity;
import com.unicom.lock.R;
import com.unicom.lock.activity.QiNiuRTCActivity2;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The lock page's monitor tile: an online lock opens the call screen as a monitor with the phone's audio and video muted; an offline one cannot be monitored. */
public class MonitorTest extends VideoBase {

    /**
     * Checks the label of tile 0 before clicking it, so a reordered grid fails here instead of
     * opening something else.
     */
    private void clickMonitorTile(MainActivity main) {
        RecyclerView grid = main.findViewById(R.id.recy_doorroom);
        TextView name = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_name);
        assertEquals("实时监控", name.getText().toString());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        app.run(100);
    }

    @Test
    public void onlineLockIsWatchedWithThePhoneMuted() {
        clickMonitorTile(signIn());
        QiNiuRTCActivity2 call = connected();
        assertEquals("实时监控", app.text(R.id.text_title));
        assertTrue(server.inCall(GUID));
        // Monitoring sends neither the phone's audio nor its camera, and the mic icon agrees.
        assertTrue(track(call, "audioTrack").isMuted());
        assertTrue(track(call, "cameraTrack").isMuted());
        assertEquals(R.drawable.btn_mic_off, shadowOf(((TextView) call.findViewById(R.id.tv_mic))
                .getCompoundDrawables()[1]).getCreatedFromResId());

        app.click(R.id.tv_open); // then hung up before the lock answers: no open-failed dialog comes later
        app.click(R.id.tv_hang_up);
        app.run(100);
        // Idles the main looper for 7 s, longer than the 6 s the call screen waits for the lock,
        // so a pending open-failed dialog would have appeared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void offlineLockCannotBeMonitored() {
        server.setLockOnline(GUID, false);
        MainActivity main = signIn();
        clickMonitorTile(main);
        assertEquals("该锁离线，无法监控", ShadowToast.getTextOfLatestToast());
        // The offline toast is shown, and no call screen opens.
        assertEquals(main, app.top());
    }
}
