/*
 * Checks the password record list. Eleven passwords are issued; the newest is used on the lock and
 * the one at index 9 has already expired. The first page of ten shows the used, expired and plain
 * marks, which mark reads as the resource the state view's background was built from. After a
 * failed load-more, page two brings the oldest record, and a left swipe on the first row opens its
 * delete menu.
 */
package com.unicom.lock.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.unicom.lock.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Password records: the paged list with expired and used marks; swipe a row open and delete it. */
public class PasswordRecordsTest extends AccessBase {

    private int mark(int i) {
        View state = row(i).findViewById(R.id.lockpwd_state);
        return shadowOf(state.getBackground()).getCreatedFromResId();
    }

    /** Drags row i to the left with the finger, as a user swipes it. */
    private void swipe(int i) {
        View item = row(i);
        // The row's vertical middle, so the whole drag stays on this row.
        int y = item.getTop() + item.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        rows().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        // Moves from x 290 to x 150 in 10-pixel steps, 15 moves in all, then lifts at x 150: a
        // 150-pixel drag to the left.
        for (int x = 290; x >= 150; x -= 10) {
            rows().dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        rows().dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 150, y, 0));
        app.run(500);
    }

    @Test
    public void marksPagesSwipeDelete() {
        long now = System.currentTimeMillis() / 1000;
        List<String> issued = new ArrayList<>();
        for (int i = 0; i <= 10; i++) {
            issued.add(server.issuePassword(GUID, PHONE, now - 7200, i == 9 ? now - 60 : now + 7200));
        }
        String used = issued.get(10);
        assertTrue(server.usePassword(used)); // the newest one is typed on the lock
        openTile(R.string.password_lock);
        app.click(R.id.text_bar_right);
        app.waitFor(() -> rows() != null && rows().getAdapter().getItemCount() == 10);
        assertEquals(R.drawable.shiyon_icon, mark(0));
        assertEquals(R.drawable.guoqi_icon, mark(1));
        assertEquals(R.color.transparent, mark(2));
        assertTrue(rowText(0).contains(used + "\n单次密码\n"));

        row(9);
        failedPullCloses(true);
        pullUp(app.top().findViewById(R.id.refresh)); // page 2
        app.waitFor(() -> rows().getAdapter().getItemCount() == 11);
        assertTrue(rowText(10).contains(issued.get(0) + "\n"));

        swipe(0);
        assertEquals(View.GONE, row(0).findViewById(R.id.lockpwd_state).getVisibility()); // the menu is open
        row(0).findViewById(R.id.text_delete).performClick();
        app.waitFor(() -> rows().getAdapter().getItemCount() == 10 && !rowText(0).contains(used));
        // With the used record deleted, the expired one issued at index 9 moves up to first.
        assertTrue(rowText(0).contains(issued.get(9) + "\n"));
    }
}
