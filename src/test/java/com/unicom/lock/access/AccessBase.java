/*
 * Helpers shared by the access tests. openTile signs the fixed manager in, binds the fixed lock
 * GUID and opens one tile of the lock page. The other helpers then work on whatever screen is on
 * top: they read its RecyclerView with id recyclerview, pick dates in DateTimeButton dialogs,
 * click dialog views and pull the refresh layout. Each action is followed by a short app.run so
 * the UI settles before the caller looks.
 */
package com.unicom.lock.access;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.unicom.lock.AppTestBase;
import com.unicom.lock.R;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

/** A manager signed in through the login screen with a lock bound on the typed-number screen (as in RecordsBase). */
abstract class AccessBase extends AppTestBase {

    /**
     * PHONE and GUID share the last digits 0007, which the temporary-password SMS and offline
     * screen are checked against.
     */
    static final String PHONE = "13800000007";
    static final String GUID = "868000000000007";

    /** Signs in, binds GUID through LockNoAddActivity, waits for the lock page and taps the tile with this name. */
    void openTile(int name) {
        server.addUser(PHONE, "secret7");
        signIn(PHONE, "secret7");
        bindByNumber(GUID);
        clickTile(app.top().getString(name));
    }

    /** The top screen's list. */
    RecyclerView rows() {
        return app.top().findViewById(R.id.recyclerview);
    }

    /** Row i of the top screen's list, scrolled into view (null if there is none). */
    View row(int i) {
        // Gives null when the screen has no list or has fewer than i+1 rows, for example row 10 of
        // a 10-item list.
        if (rows() == null || rows().getAdapter().getItemCount() <= i) {
            return null;
        }
        rows().scrollToPosition(i);
        app.run(50);
        // The run lets the scroll lay out, yet the holder can still be absent, hence the null
        // check.
        RecyclerView.ViewHolder holder = rows().findViewHolderForAdapterPosition(i);
        return holder == null ? null : holder.itemView;
    }

    /** The texts of row i, one a line ("" if there is none). */
    String rowText(int i) {
        StringBuilder out = new StringBuilder();
        View row = row(i);
        if (row != null) {
            collect(row, out);
        }
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Only each view's own visibility flag is tested, so a visible TextView inside a hidden
        // group is still written.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Taps row i of the top screen's list. */
    void clickRow(int i) {
        row(i).performClick();
        app.run(200);
    }

    /** Picks the day daysAhead (and, if hour >= 0, hour:00) on the DateTimeButton with this id; returns that day. */
    Calendar pickDate(int button, int daysAhead, int hour) {
        app.click(button);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        Calendar day = Calendar.getInstance();
        // Counted from today, so daysAhead 1 is tomorrow; the returned Calendar keeps the current
        // time of day, so only its date is meaningful.
        day.add(Calendar.DATE, daysAhead);
        ((DatePicker) picker.findViewById(R.id.DatePicker)).updateDate(day.get(Calendar.YEAR),
                day.get(Calendar.MONTH), day.get(Calendar.DATE));
        // A negative hour leaves the time picker as the dialog opened it.
        if (hour >= 0) {
            ((TimePicker) picker.findViewById(R.id.TimePicker)).setHour(hour);
            ((TimePicker) picker.findViewById(R.id.TimePicker)).setMinute(0);
        }
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.run(50);
        return day;
    }

    /** Clicks a view in a showing dialog. */
    void clickDialog(int id) {
        dialogView(id).performClick();
        app.run(200);
    }

    /** With the network down, pulls the top screen's list down (refresh) or up (more): the failed load closes again. */
    void failedPullCloses(boolean more) {
        network(false);
        View refresh = app.top().findViewById(R.id.refresh);
        if (more) {
            pullUp(refresh);
        } else {
            pull(refresh);
        }
        // The list's parent is the view the refresh layout moves while pulling; a translation of 0
        // means the pull has closed.
        View content = (View) rows().getParent();
        app.waitFor(() -> content.getTranslationY() == 0);
        assertEquals(0f, content.getTranslationY(), 0f);
        network(true);
    }

    /** Pulls a refresh layout up from the bottom (load more) and lets go. */
    void pullUp(View refresh) {
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 1200, makes 23 moves up from 1150 to 50 in 50-pixel steps with
        // rising event times, then lifts at y 10 at t+1300.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 1200, 0));
        for (int y = 1150; y >= 10; y -= 50) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 100, 10, 0));
        app.run(100);
    }
}
