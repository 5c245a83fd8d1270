/*
 * Opens the lock from the lock page and then checks that the open-records list shows the opening
 * under today's header with the user's line.
 */
package com.unicom.lock.records;

import static org.junit.Assert.assertTrue;

import com.unicom.lock.AppRunner;
import com.unicom.lock.R;
import com.unicom.lock.activity.OpenLockRecordActivity;

import org.junit.Test;

/** Open records (OpenLockRecordActivity): an opening made from the lock page shows up under today's header. */
public class OpenRecordsTest extends RecordsBase {

    @Test
    public void openingFromLockPageIsListed() {
        signInWithLock();
        app.click(R.id.doorroom_img);
        // Gives the opening 300 ms to complete, so a record exists before the records screen
        // loads.
        app.run(300);
        clickTile(app.top().getString(R.string.lockopendoor_record));
        app.waitFor(() -> app.top() instanceof OpenLockRecordActivity && AppRunner.screenText(app.top()).contains("APP开锁"));
        String screen = AppRunner.screenText(app.top());
        // The screen text is the failure message, so a mismatch shows what was listed.
        assertTrue(screen, screen.contains("今天\n用户0008 13800000008\n") && screen.contains(" APP开锁"));
    }
}
