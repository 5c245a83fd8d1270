/*
 * Exercises the outdoor-capture screen end to end, as the lock's manager. It checks that the last
 * tile is "More", that the lock's capture arrives zoomable, and that it downloads to
 * DCIM/Camera/001.jpg. The manager's live-view button joins a call on the server, and hanging up
 * returns to the capture screen; the record button then opens the capture records. Finally the
 * lock is set offline, the two screens are finished back to the lock page, and opening the tile
 * again has to end with the get-picture-failed toast and no dialog left showing.
 */
package com.unicom.lock.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.unicom.lock.R;
import com.unicom.lock.activity.LockMonitRecordActivity;
import com.unicom.lock.activity.LockMonitoringActivity;
import com.unicom.lock.activity.QiNiuRTCActivity2;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Outdoor capture (LockMonitoringActivity): its tile sits before "More"; the lock's capture shows, zoomable; download saves it; the manager's 实时监控 opens the live view; "record" opens the capture records. */
public class OutdoorCaptureTest extends RecordsBase {

    @Test
    public void captureArrivesIsSavedAndLeadsToRecords() {
        signInWithLock();
        connectPushes();
        RecyclerView tiles = app.top().findViewById(R.id.recy_doorroom);
        int last = tiles.getAdapter().getItemCount() - 1;
        // RecyclerView binds only visible positions, so it is scrolled to the last tile before
        // reading that tile's view holder.
        tiles.scrollToPosition(last);
        app.run(100);
        assertEquals(app.top().getString(R.string.more), ((TextView) tiles.findViewHolderForAdapterPosition(last)
                .itemView.findViewById(R.id.text_name)).getText().toString());
        ImageView photo = openOutdoorCapture();
        assertTrue(app.top() instanceof LockMonitoringActivity);
        assertEquals(64, photo.getDrawable().getIntrinsicWidth()); // the lock's 64x48 capture
        // MATRIX scale type is what allows the capture to be zoomed.
        assertEquals(ImageView.ScaleType.MATRIX, photo.getScaleType());

        // Granted before the click, so download saves straight away without a permission screen.
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.click(R.id.lockmoni_download);
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/001.jpg");
        String done = app.top().getString(R.string.download_succ);
        // The file has to be non-empty and the success toast shown: first written, then reported.
        app.waitFor(() -> saved.length() > 0 && done.equals(ShadowToast.getTextOfLatestToast())); // written, then told
        assertEquals(done, ShadowToast.getTextOfLatestToast());

        Activity capture = app.top();
        app.waitFor(() -> app.text(R.id.text_bar_right).equals("实时监控")); // shown to the lock's manager
        app.click(R.id.text_bar_right);
        assertTrue(app.waitFor(() -> app.top() instanceof QiNiuRTCActivity2
                && app.text(R.id.tv_name).equals("智能门锁0008")) instanceof QiNiuRTCActivity2);
        assertTrue(server.inCall(GUID));
        app.click(R.id.tv_hang_up);
        // waitFor returns the top activity; after hanging up, that has to be the capture screen
        // remembered above.
        assertEquals(capture, app.waitFor(() -> !server.inCall(GUID)));

        app.click(R.id.lockmoni_lockrecord);
        assertTrue(app.run(100) instanceof LockMonitRecordActivity);

        server.setLockOnline(GUID, false); // a lock that cannot take a picture: the wait ends with a message
        app.top().finish();
        // Finishes the records screen and then the capture screen, back to the lock page.
        app.run(100).finish();
        app.run(100);
        clickTile(app.top().getString(R.string.outdoor_catch));
        app.waitFor(() -> ShadowToast.showedToast(app.top().getString(R.string.get_pic_fail)));
        // The wait for a picture ends with the failure toast, and the waiting dialog must be
        // dismissed too.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }
}
