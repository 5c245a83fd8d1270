/*
 * Binds a lock from the add-lock page in two ways, against a test server where TAKEN already
 * belongs to another user. The scan test renders QR images itself and hands them to the scanner
 * view's decode method, so no camera frames are involved. The typed test enters numbers in
 * LockNoAddActivity. Each first submits TAKEN and checks the refusal, then submits GUID.
 * finishOnSuccessPage confirms the success state and that home now shows the new lock's page and
 * name.
 */
package com.unicom.lock.locks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.graphics.Bitmap;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.unicom.lock.MainActivity;
import com.unicom.lock.R;
import com.unicom.lock.activity.LockNoAddActivity;
import com.unicom.lock.activity.QRCodeActivity;
import com.unicom.lock.fragment.LockPageFragment;

import org.junit.Test;

/** Binding a lock from the add-lock page: by QR code and by typed number; a lock bound by someone else is refused. */
public class BindLockTest extends LocksBase {

    private static final String TAKEN = "LOCKGUID00000009";

    private static Bitmap qr(String text) throws Exception {
        // Encodes the text as a 240 by 240 QR matrix.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap b = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                // Each set module becomes opaque black and every other pixel opaque white, giving
                // the scanner a plain two-tone image.
                b.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        return b;
    }

    /** On the success page: the number is shown; "complete" returns home, now on the new lock. */
    private void finishOnSuccessPage(MainActivity main, String guid) {
        String complete = main.getString(R.string.complete);
        // Success shows as the save button's text turning into the complete string while
        // LockNoAddActivity is on top.
        app.waitFor(() -> app.top() instanceof LockNoAddActivity && app.text(R.id.locknoadd_save).equals(complete));
        assertEquals(guid, app.text(R.id.locknoadd_edittext));
        app.click(R.id.locknoadd_save);
        app.waitFor(() -> homeTab(main) instanceof LockPageFragment);
        TextView name = homeTab(main).getView().findViewById(R.id.doorroom_name);
        // The default name is the fixed prefix plus the number's last four characters; a number
        // ending 0009 gets 0009 appended.
        assertEquals("智能门锁" + guid.substring(guid.length() - 4), name.getText().toString());
    }

    @Test
    public void scanBindsTheLockAfterARefusedCode() throws Exception {
        server.addUser("13900000002", "other22");
        server.bindLock(TAKEN, "13900000002");
        server.addUser(PHONE, PWD);
        MainActivity main = signIn();
        // The camera permission is granted before the scan button is pressed.
        grant(Manifest.permission.CAMERA);
        app.click(R.id.erweima_add);
        assertTrue(app.run(100) instanceof QRCodeActivity);
        ZXingView scanner = app.top().findViewById(R.id.zxingview);
        scanner.decodeQRCode(qr(TAKEN));
        app.waitFor(() -> app.text(R.id.text_msg).equals("该门锁已被其他用户绑定"));
        assertEquals("该门锁已被其他用户绑定", app.text(R.id.text_msg));
        // Tapping the error layout dismisses the refusal before the next code is decoded.
        app.click(R.id.layout_error);
        scanner.decodeQRCode(qr(GUID));
        finishOnSuccessPage(main, GUID);
    }

    @Test
    public void typedNumberBindsTheLockAfterARefusedNumber() {
        server.addUser("13900000002", "other22");
        server.bindLock(TAKEN, "13900000002");
        server.addUser(PHONE, PWD);
        MainActivity main = signIn();
        app.click(R.id.inputno_add);
        assertTrue(app.run(100) instanceof LockNoAddActivity);
        app.type(R.id.locknoadd_edittext, TAKEN);
        app.click(R.id.locknoadd_save);
        app.waitFor(() -> app.text(R.id.locknoadd_errer).length() > 0);
        assertEquals("该门锁已被其他用户绑定", app.text(R.id.locknoadd_errer));
        // The same field is typed over with the free number and saved again.
        app.type(R.id.locknoadd_edittext, GUID);
        app.click(R.id.locknoadd_save);
        finishOnSuccessPage(main, GUID);
    }
}
