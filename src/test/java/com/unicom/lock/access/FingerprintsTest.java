/*
 * Drives the fingerprint list against the server. Four seeded prints plus one added through the
 * name form reach the lock's limit, which hides the add button; renaming and deleting the fifth
 * row makes room and shows it again. A read with no code then fails with a toast and leaves four
 * rows after a refresh. count reads the adapter of the top screen's list.
 */
package com.unicom.lock.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.unicom.lock.R;
import com.unicom.lock.activity.FingerprintAddActivity;
import com.unicom.lock.activity.FingerprintManagerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Fingerprints: the list; add one read by the lock; the add icon hides at the lock's limit; rename and delete. */
public class FingerprintsTest extends AccessBase {

    private int count() {
        return rows().getAdapter().getItemCount();
    }

    @Test
    public void addRenameDelete() {
        for (int i = 1; i <= 4; i++) {
            server.addFingerprint(GUID, PHONE, "指纹" + i);
        }
        openTile(R.string.fingerprint_manager);
        connectPushes();
        app.waitFor(() -> count() == 4);
        assertTrue(rowText(3).startsWith("指纹4\n"));

        app.click(R.id.text_bar_right);
        app.run(100);
        app.type(R.id.rfidsetname_edit, "食指");
        app.click(R.id.rfidsetname_btn);
        // The name form is followed by a confirm dialog, and accepting it opens
        // FingerprintAddActivity while the lock reads the finger.
        clickDialog(R.id.tv_dialog_confirm);
        assertTrue(app.top() instanceof FingerprintAddActivity);
        app.waitFor(() -> app.top() instanceof FingerprintManagerActivity && count() == 5);
        assertTrue(rowText(4).startsWith("食指\n"));
        assertEquals(View.INVISIBLE, app.top().findViewById(R.id.text_bar_right).getVisibility()); // the lock takes no more

        clickRow(4);
        app.type(R.id.rfiddetail_name, "拇指");
        app.click(R.id.rfiddetail_btn);
        app.waitFor(() -> app.top() instanceof FingerprintManagerActivity && rowText(4).startsWith("拇指"));
        clickRow(4);
        app.click(R.id.text_bar_right);
        clickDialog(R.id.bt_dialog_allkey_det_confirm);
        app.waitFor(() -> app.top() instanceof FingerprintManagerActivity && count() == 4);
        // With four rows left, rowText(4) is empty, so this holds whenever the fifth row is gone.
        assertTrue(!rowText(4).startsWith("拇指"));
        assertEquals(View.VISIBLE, app.top().findViewById(R.id.text_bar_right).getVisibility()); // room again

        server.blankFingerReads(GUID); // the lock reads a finger but reports no code: nothing is stored
        app.click(R.id.text_bar_right);
        app.run(100);
        app.type(R.id.rfidsetname_edit, "中指");
        app.click(R.id.rfidsetname_btn);
        clickDialog(R.id.tv_dialog_confirm);
        app.waitFor(() -> app.top() instanceof FingerprintManagerActivity);
        assertEquals(app.top().getString(R.string.input_fingerprint_fail), ShadowToast.getTextOfLatestToast());
        // A manual refresh rereads the list from the server, showing that nothing was stored
        // rather than merely not displayed.
        pull(app.top().findViewById(R.id.refresh));
        app.waitFor(() -> ((View) rows().getParent()).getTranslationY() == 0);
        assertEquals(4, count());
    }
}
