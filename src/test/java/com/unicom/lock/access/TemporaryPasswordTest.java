/*
 * Runs the temporary password flow. Start and end are picked on the password tile, and the applied
 * password shows as six digits with the chosen end time. The copy button puts it on the clipboard,
 * and the send dialog delivers an SMS both to a typed phone and to one picked from contacts.
 * Contacts answers the pick with a single person whose number is written with a space and a dash,
 * which the app must reduce to digits. Finally the tile is reopened to check the offline tab's
 * four-digit code.
 */
package com.unicom.lock.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;

import com.unicom.lock.R;
import com.unicom.lock.activity.SinglePWDActivity;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Temporary password: pick start and end, apply, copy it, send it to a typed or picked phone; the offline code. */
public class TemporaryPasswordTest extends AccessBase {

    /** The contacts: one person whose number is written "139 2222-3333". */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A query whose path starts with /contacts gets an _id column and any other gets data1
            // with the written number, so the contact lookup and the phone lookup each return one
            // row.
            MatrixCursor cursor = new MatrixCursor(new String[]{uri.getPath().startsWith("/contacts") ? "_id" : "data1"});
            cursor.addRow(new Object[]{uri.getPath().startsWith("/contacts") ? "1" : "139 2222-3333"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private void sendTo(String phone) {
        ((EditText) dialogView(R.id.dialog_sendsms_edit)).setText(phone);
        clickDialog(R.id.bt_dialog_allkey_det_confirm);
    }

    @Test
    public void applyCopySendAndOffline() {
        openTile(R.string.password_lock);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Start is tomorrow at 08:00 and end is the day after at 23:59; the expected strings
        // rebuild those texts for comparison with the screen and the SMS.
        String from = day.format(pickDate(R.id.password_single_startdateset, 1, 8).getTime()) + " 08:00";
        String to = day.format(pickDate(R.id.password_single_enddateset, 2, -1).getTime()) + " 23:59";
        app.click(R.id.password_btn);
        app.waitFor(() -> app.top() instanceof SinglePWDActivity);
        String pwd = app.text(R.id.singlepwd_pwd);
        assertTrue(pwd, pwd.matches("\\d{6}") && app.text(R.id.singlepwd_endtime).endsWith(to));

        app.click(R.id.singlepwd_btn);
        ClipboardManager clip = (ClipboardManager) app.top().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(pwd, clip.getPrimaryClip().getItemAt(0).getText().toString());

        app.click(R.id.singlepwd_send_sms);
        sendTo("13911112222");
        app.waitFor(() -> server.lastPasswordSms("13911112222") != null);
        // The whole SMS text is compared, so its wording, the password and both times must match
        // exactly.
        assertEquals("您的智能门锁0007开锁密码为" + pwd + "，有效期" + from + "至" + to, server.lastPasswordSms("13911112222"));

        // a phone picked from the contacts
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Reading contacts needs this permission granted before the pick icon is tapped.
        grant(Manifest.permission.READ_CONTACTS);
        app.click(R.id.singlepwd_send_sms);
        dialogView(R.id.dialog_sendsms_img).performClick();
        app.run(100);
        // The pick result is delivered by hand with a contact URI whose id 1 matches the row
        // Contacts returns.
        shadowOf(app.top()).receiveResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI),
                Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")));
        assertEquals("13922223333", ((EditText) dialogView(R.id.dialog_sendsms_edit)).getText().toString());
        clickDialog(R.id.bt_dialog_allkey_det_confirm);
        app.waitFor(() -> server.lastPasswordSms("13922223333") != null);
        assertTrue(server.lastPasswordSms("13922223333").contains(pwd));

        // the offline tab, opened afresh
        app.click(R.id.img_back);
        app.run(100);
        // Two back presses return to the lock page, where the tile is tapped again.
        app.click(R.id.img_back);
        app.run(100);
        clickTile(app.top().getString(R.string.password_lock));
        app.click(R.id.password_outline);
        String code = app.text(R.id.password_outline_tv2);
        assertEquals("0007", app.text(R.id.password_outline_tv1)); // the phone's last four digits
        assertTrue(code, code.matches("\\d{4}"));
    }
}
