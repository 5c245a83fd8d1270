/*
 * Exercises the RFID card screen. The count of cards still allowed starts at ten, and a named card
 * added through the lock appears on the list and lowers it. The card's detail shows an 8-digit hex
 * number, its button toggles the lost state both ways, and deleting the card restores the count.
 * onList ties each wait to both the top screen and the row count.
 */
package com.unicom.lock.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.unicom.lock.R;
import com.unicom.lock.activity.RFIDAddActivity;
import com.unicom.lock.activity.RFIDManageActivity;

import org.junit.Test;

/** RFID cards: the list and the number still allowed; add one read by the lock; report lost and found; delete. */
public class CardsTest extends AccessBase {

    private boolean onList(int count) {
        return app.top() instanceof RFIDManageActivity && rows().getAdapter().getItemCount() == count;
    }

    @Test
    public void addLoseFindDelete() {
        openTile(R.string.rfid_manager);
        connectPushes();
        app.waitFor(() -> app.text(R.id.rfid_add_keyno).contains("10"));
        assertEquals("还可添加10张钥匙卡", app.text(R.id.rfid_add_keyno));
        failedPullCloses(false);

        app.click(R.id.text_bar_right);
        app.run(100);
        app.type(R.id.rfidsetname_edit, "门卡A");
        app.click(R.id.rfidsetname_btn);
        app.waitFor(() -> app.top() instanceof RFIDAddActivity);
        // The add screen comes up first, and the list returns with one row once the card is
        // stored.
        app.waitFor(() -> onList(1));
        assertTrue(rowText(0), rowText(0).startsWith("门卡A\n"));
        assertTrue(app.text(R.id.rfid_add_keyno).contains("9"));

        clickRow(0);
        assertTrue(app.text(R.id.rfiddetail_cardno).matches("[0-9A-F]{8}"));
        app.click(R.id.rfiddetail_btn); // report it lost
        app.waitFor(() -> onList(1) && rowText(0).contains("已挂失"));
        clickRow(0);
        // After the loss report the same detail button reads remove_loss, so one tap undoes it.
        assertEquals(app.top().getString(R.string.remove_loss), app.text(R.id.rfiddetail_btn));
        app.click(R.id.rfiddetail_btn); // found again
        app.waitFor(() -> onList(1) && !rowText(0).contains("已挂失"));
        clickRow(0);
        app.click(R.id.text_bar_right);
        clickDialog(R.id.bt_dialog_allkey_det_confirm);
        app.waitFor(() -> onList(0));
        assertTrue(app.text(R.id.rfid_add_keyno).contains("10"));
    }
}
