/*
 * Walks the authorisation screen against the server. Ten seeded grants fill page one, and the
 * first of them has already expired. A new grant lands on page two, re-adding the expired phone
 * asks before overwriting, and an edit and a delete are then checked on the list. The add helper
 * opens the form from the title bar and types the name and phone, leaving the date and the submit
 * to the caller.
 */
package com.unicom.lock.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import com.unicom.lock.R;
import com.unicom.lock.activity.AuthorManageActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Authorisations: the paged list with row states; add (asking before overwriting), edit and delete. */
public class AuthorisationsTest extends AccessBase {

    private void add(String name, String phone) {
        app.click(R.id.text_bar_right);
        app.run(100);
        app.type(R.id.authmanaadd_name_edit, name);
        app.type(R.id.authmanaadd_phone_edit, phone);
    }

    @Test
    public void addOverwriteEditDelete() {
        // Server times are in seconds: grant 0 ended a minute ago and the others end in an hour,
        // which row 0's state icon and row 1's hidden icon reflect.
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < 10; i++) {
            server.authorize(GUID, "1390000000" + i, i == 0 ? now - 60 : now + 3600);
        }
        openTile(R.string.authorization_manager);
        app.waitFor(() -> rows().getAdapter().getItemCount() == 10);
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.item_rfid_state_img).getVisibility()); // expired
        assertEquals(View.GONE, row(1).findViewById(R.id.item_rfid_state_img).getVisibility());

        // a new phone, until tomorrow 23:59 picked on the date button
        add("访客", "13900000099");
        Calendar tomorrow = pickDate(R.id.authmanaadd_tv_enddateset, 1, -1);
        app.click(R.id.authmanaadd_btn);
        app.waitFor(() -> app.top() instanceof AuthorManageActivity);
        app.run(500); // the list reloads page 1
        // Scrolls to the last of the ten rows so the pull-up below starts at the end of the list.
        row(9);
        // The first load-more fails with the network down and shows the load_more_fail toast; the
        // second, with the network back, fetches page 2 with the eleventh row.
        failedPullCloses(true);
        assertTrue(ShadowToast.showedToast(app.top().getString(R.string.load_more_fail)));
        pullUp(app.top().findViewById(R.id.refresh)); // page 2
        app.waitFor(() -> rows().getAdapter().getItemCount() == 11);
        String until = new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()) + " 23:59";
        // A row's texts run from the name to the end time, so startsWith and endsWith check both
        // without fixing what lies between.
        assertTrue(rowText(10), rowText(10).startsWith("访客\n") && rowText(10).endsWith("至 " + until + "\n"));

        // the expired phone again: asked before overwriting, then valid under its new name
        add("老王", "13900000000");
        pickDate(R.id.authmanaadd_tv_enddateset, 1, -1); // not the default, today 23:59, past in the day's last minute
        app.click(R.id.authmanaadd_btn);
        clickDialog(R.id.bt_dialog_allkey_det_confirm);
        app.waitFor(() -> app.top() instanceof AuthorManageActivity && rowText(0).startsWith("老王"));
        assertEquals(View.GONE, row(0).findViewById(R.id.item_rfid_state_img).getVisibility());

        // edit the name, then delete
        row(0).performClick();
        app.run(200);
        assertFalse(app.top().findViewById(R.id.authmanaadd_phone_edit).isEnabled());
        app.type(R.id.authmanaadd_name_edit, "老李");
        Calendar third = pickDate(R.id.authmanaadd_tv_enddateset, 2, 0); // hour 0 after 23:59 runs into the next day
        third.add(Calendar.DATE, 1);
        app.click(R.id.authmanaadd_tv_enddateset); // reopened and confirmed as it opens: that day at 23:59
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.run(50);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(third.getTime()) + " 23:59", app.text(R.id.authmanaadd_tv_enddate));
        // The date is picked once more with no hour, and the row must show that day at 23:59.
        String later = new SimpleDateFormat("yyyy-MM-dd").format(pickDate(R.id.authmanaadd_tv_enddateset, 2, -1).getTime());
        app.click(R.id.authmanaadd_btn);
        app.waitFor(() -> app.top() instanceof AuthorManageActivity && rowText(0).startsWith("老李"));
        assertTrue(rowText(0), rowText(0).endsWith("至 " + later + " 23:59\n"));
        row(0).performClick();
        app.run(200);
        app.click(R.id.text_bar_right);
        clickDialog(R.id.bt_dialog_allkey_det_confirm);
        app.waitFor(() -> app.top() instanceof AuthorManageActivity && !rowText(0).startsWith("老李"));
        // Ten seeded grants plus one added make eleven, the overwrite adds none, and the delete
        // takes one away, leaving 10.
        assertEquals(10, rows().getAdapter().getItemCount());
    }
}
