/*
 * Opens rows of the lock list on the home tab. Two locks are bound, the second marked expired. Row
 * 0 must open LockPageActivity and row 1 LockTimeOutActivity. Each shows a name built from the
 * prefix and the number's last four characters. openRow clicks the row's item view and returns the
 * top activity after 300 ms of looper time.
 */
package com.unicom.lock.locks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.unicom.lock.MainActivity;
import com.unicom.lock.R;
import com.unicom.lock.activity.LockPageActivity;
import com.unicom.lock.activity.LockTimeOutActivity;

import org.junit.Test;

/** A row of the lock list opens that lock's page, or the expired page for an expired lock. */
public class LockListTest extends LocksBase {

    private Activity openRow(MainActivity main, int position) {
        RecyclerView rows = homeTab(main).getView().findViewById(R.id.recy_locklist);
        // Assumes the row is laid out; findViewHolderForAdapterPosition returns null for a
        // position with no bound view holder.
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        return app.run(300);
    }

    @Test
    public void rowsOpenTheirLocks() {
        server.addUser(PHONE, PWD);
        server.bindLock(GUID, PHONE);
        server.bindLock("LOCKGUID00000002", PHONE);
        server.setLockExpired("LOCKGUID00000002", true);
        MainActivity main = signIn();
        Activity page = openRow(main, 0);
        assertTrue(page instanceof LockPageActivity);
        assertEquals("智能门锁0001", app.text(R.id.doorroom_name));
        // Going back returns to MainActivity, so the list is on screen again for the second row.
        app.click(R.id.img_back);
        assertTrue(app.run(100) instanceof MainActivity);
        Activity expired = openRow(main, 1);
        assertTrue(expired instanceof LockTimeOutActivity);
        assertEquals("智能门锁0002", ((TextView) expired.findViewById(R.id.text_title)).getText().toString());
    }
}
