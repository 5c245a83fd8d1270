/*
 * Produces two outdoor captures and checks how the capture records group them: one date row for
 * today, holding a three-column grid with two pictures. The date row itself opens nothing. A
 * picture opens PhotoActivity with download shown. Download asks for storage through
 * PermissionActivity, and the grant is delivered by hand, after which exactly one PNG lands in
 * DCIM/Camera.
 */
package com.unicom.lock.records;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.unicom.lock.R;
import com.unicom.lock.activity.LockMonitRecordActivity;
import com.unicom.lock.activity.PhotoActivity;
import com.unicom.lock.others.DateUtils;
import com.yanzhenjie.permission.PermissionActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/** Capture records (LockMonitRecordActivity): today's captures under one date in a grid of three; the date row opens nothing, a picture opens the viewer, whose download asks for storage and then saves it. */
public class CaptureRecordsTest extends RecordsBase {

    @Test
    public void capturesAreGroupedByDate() throws Exception {
        signInWithLock();
        connectPushes();
        // Each opening of the capture screen yields one capture, so this sequence leaves two
        // records for today.
        openOutdoorCapture();
        app.top().finish();
        app.run(100);
        openOutdoorCapture();
        app.click(R.id.lockmoni_lockrecord);
        RecyclerView days = app.run(100).findViewById(R.id.recyclerview);
        app.waitFor(() -> days.getChildCount() > 0);
        // Both captures fall on the same date, so the outer list has a single group.
        assertEquals(1, days.getAdapter().getItemCount());
        View day = days.getChildAt(0);
        assertEquals(DateUtils.formatTimestampToDate(DateUtils.currentTimestampString()),
                app.text(R.id.item_group_name));
        RecyclerView grid = day.findViewById(R.id.item_group_recycler);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        // Clicking the date row leaves LockMonitRecordActivity on top.
        day.performClick();
        assertTrue(app.run(100) instanceof LockMonitRecordActivity);
        grid.getChildAt(0).findViewById(R.id.lockmoirecor_recycle2_img).performClick();
        assertTrue(app.run(100) instanceof PhotoActivity);
        assertEquals(View.VISIBLE, app.top().findViewById(R.id.lockmoni_download).getVisibility());

        app.click(R.id.lockmoni_download);
        Activity ask = app.run(100);
        assertTrue(ask instanceof PermissionActivity);
        // Granting in the shadow is not enough on its own: the permission screen only continues
        // when it receives the result, so the test calls onRequestPermissionsResult with request
        // code 1 and two 0 (granted) results.
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ask.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0, 0});
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // Waits until the camera folder holds exactly one non-empty file.
        app.waitFor(() -> camera.listFiles() != null && camera.listFiles().length == 1 && camera.listFiles()[0].length() > 0);
        byte[] saved = Files.readAllBytes(camera.listFiles()[0].toPath());
        // The saved file starts with the PNG signature.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(saved, 4));
        // Saving keeps the viewer on top.
        assertTrue(app.top() instanceof PhotoActivity);
    }
}
