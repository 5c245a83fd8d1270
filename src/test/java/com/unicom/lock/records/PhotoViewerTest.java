package com.unicom.lock.records;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.unicom.lock.R;
import com.unicom.lock.activity.PhotoActivity;
import com.yanzhenjie.permission.PermissionActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/** Photo viewer (PhotoActivity) from a capture record: the zoomable picture; download asks for storage and then saves it. */
public class PhotoViewerTest extends RecordsBase {

    @Test
    public void pictureShowsAndDownloadSavesItOnceStorageIsGranted() throws Exception {
        signInWithLock();
        connectPushes();
        openOutdoorCapture();
        app.click(R.id.lockmoni_lockrecord);
        RecyclerView days = app.run(100).findViewById(R.id.recyclerview);
        app.waitFor(() -> days.getChildCount() > 0);
        RecyclerView grid = days.getChildAt(0).findViewById(R.id.item_group_recycler);
        grid.getChildAt(0).findViewById(R.id.lockmoirecor_recycle2_img).performClick();
        ImageView photo = app.run(100).findViewById(R.id.photo_view);
        assertTrue(app.top() instanceof PhotoActivity);
        app.waitFor(() -> photo.getDrawable() != null && photo.getDrawable().getIntrinsicWidth() == 64);
        assertEquals(64, photo.getDrawable().getIntrinsicWidth());
        assertEquals(ImageView.ScaleType.MATRIX, photo.getScaleType());

        app.click(R.id.lockmoni_download);
        Activity ask = app.run(100);
        assertTrue(ask instanceof PermissionActivity);
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ask.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0, 0});
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        app.waitFor(() -> camera.listFiles() != null && camera.listFiles().length == 1 && camera.listFiles()[0].length() > 0);
        byte[] saved = Files.readAllBytes(camera.listFiles()[0].toPath());
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(saved, 4));
        assertTrue(app.top() instanceof PhotoActivity);
    }
}
