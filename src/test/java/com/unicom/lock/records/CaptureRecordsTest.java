package com.unicom.lock.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.unicom.lock.R;
import com.unicom.lock.activity.LockMonitRecordActivity;
import com.unicom.lock.activity.PhotoActivity;
import com.unicom.lock.others.DateUtils;

import org.junit.Test;

/** Capture records (LockMonitRecordActivity): today's captures under one date in a grid of three; the date row opens nothing, a picture opens the viewer with its download button. */
public class CaptureRecordsTest extends RecordsBase {

    @Test
    public void capturesAreGroupedByDate() {
        signInWithLock();
        connectPushes();
        openOutdoorCapture();
        app.top().finish();
        app.run(100);
        openOutdoorCapture();
        app.click(R.id.lockmoni_lockrecord);
        RecyclerView days = app.run(100).findViewById(R.id.recyclerview);
        app.waitFor(() -> days.getChildCount() > 0);
        assertEquals(1, days.getAdapter().getItemCount());
        View day = days.getChildAt(0);
        assertEquals(DateUtils.formatTimestampToDate(DateUtils.currentTimestampString()),
                app.text(R.id.item_group_name));
        RecyclerView grid = day.findViewById(R.id.item_group_recycler);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        day.performClick();
        assertTrue(app.run(100) instanceof LockMonitRecordActivity);
        grid.getChildAt(0).findViewById(R.id.lockmoirecor_recycle2_img).performClick();
        assertTrue(app.run(100) instanceof PhotoActivity);
        assertEquals(View.VISIBLE, app.top().findViewById(R.id.lockmoni_download).getVisibility());
    }
}
