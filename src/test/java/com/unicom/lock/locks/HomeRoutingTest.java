/*
 * Checks which page the home lock tab shows as the test server's lock list changes. Each change is
 * made on the server first. pullUntil then triggers the refresh layout and waits until the tab
 * holds the expected fragment. No locks gives the add page, one lock its own page, one expired
 * lock the expired page, and more than one the list.
 */
package com.unicom.lock.locks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.unicom.lock.MainActivity;
import com.unicom.lock.R;
import com.unicom.lock.fragment.AddLockFragment;
import com.unicom.lock.fragment.LockListFragment;
import com.unicom.lock.fragment.LockPageFragment;
import com.unicom.lock.fragment.LockTimeoutFragment;

import org.junit.Test;

/** Home routing: the lock tab follows the number of locks and their expiry; pulling down reloads each page. */
public class HomeRoutingTest extends LocksBase {

    private Fragment pullUntil(MainActivity main, Class<?> page) {
        // The refresh view is looked up in the current tab each time, because each reload builds a
        // new fragment.
        pull(homeTab(main).getView().findViewById(R.id.refresh));
        app.waitFor(() -> page.isInstance(homeTab(main)));
        return homeTab(main);
    }

    @Test
    public void lockTabFollowsTheLockList() {
        server.addUser(PHONE, PWD);
        MainActivity main = signIn();
        assertTrue(homeTab(main) instanceof AddLockFragment);
        server.bindLock(GUID, PHONE);
        assertTrue(pullUntil(main, LockPageFragment.class) instanceof LockPageFragment);
        server.setLockExpired(GUID, true);
        assertTrue(pullUntil(main, LockTimeoutFragment.class) instanceof LockTimeoutFragment);
        // The first lock is made valid again, so the list page is reached by the lock count alone.
        server.setLockExpired(GUID, false);
        server.bindLock("LOCKGUID00000002", PHONE);
        Fragment list = pullUntil(main, LockListFragment.class);
        server.bindLock("LOCKGUID00000003", PHONE);
        // A third lock keeps the list page, so after this pull the wait is on the row count rather
        // than the fragment class.
        pull(list.getView().findViewById(R.id.refresh));
        app.waitFor(() -> rows(main) == 3);
        assertEquals(3, rows(main));
    }

    /** The rows of the list the lock tab shows now (each reload builds the tab anew). */
    private int rows(MainActivity main) {
        RecyclerView list = homeTab(main).getView().findViewById(R.id.recy_locklist);
        // Returns 0 while the current tab has no list view, so a wait keeps polling through a
        // rebuild.
        return list == null ? 0 : list.getAdapter().getItemCount();
    }
}
