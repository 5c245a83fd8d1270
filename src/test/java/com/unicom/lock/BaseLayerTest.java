/*
 * Checks two parts of the shared layer under the running app. DialogProgress and DialogToast must
 * leave no dialog showing after a second show and a single dismiss. OkHttpUtil's upload, given a
 * raw HttpCallBack, must report its response through onFail with PARSE_JSON_ERR. Both tests launch
 * the app first, so an Activity can host the dialogs and the app is up for the request.
 */
package com.unicom.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;

import com.brimetix.lscore.others.DialogProgress;
import com.brimetix.lscore.others.DialogToast;
import com.fenlanor.zgcore.http.HttpCallBack;
import com.fenlanor.zgcore.http.HttpCode;
import com.fenlanor.zgcore.http.OkHttpUtil;
import com.unicom.lock.others.ApiUrls;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The maker's base layer the screens rest on: its single loading and message dialogs, and its HTTP callbacks. */
public class BaseLayerTest extends AppTestBase {

    @Test
    public void aSecondLoadingOrMessageDialogClosesTheFirst() {
        Activity login = app.launch();
        DialogProgress.showDialog(login);
        Dialog loading = ShadowDialog.getLatestDialog();
        DialogProgress.showDialog(login, "");
        DialogProgress.dismissDialog();
        assertFalse(loading.isShowing());
        // The second dialog is checked through the latest one Robolectric recorded, the first
        // through the handle kept before the second show.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        DialogToast.showDialog(login, "一", R.drawable.log_in_no_icon);
        Dialog message = ShadowDialog.getLatestDialog();
        DialogToast.showDialog(login, "二", R.drawable.log_in_no_icon);
        DialogToast.dismissDialog();
        assertFalse(message.isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void aRawCallbackHearsOfItsResponseAsAFailure() throws Exception {
        app.launch();
        final int[] failed = {0};
        File file = File.createTempFile("upload", ".txt");
        OkHttpUtil.getInstance().upLoadFile(this, ApiUrls.URL_APP_CONFIG, "file", file, new HttpCallBack() {
            @Override
            public void onSuccess(Object id, int code, Object result) {
            }

            @Override
            public void onFail(Object id, int code, String msg) {
                failed[0] = code;
            }
        });
        // The callback arrives asynchronously; failed[0] stays 0 until onFail stores its code, and
        // the wait polls for that.
        app.waitFor(() -> failed[0] != 0);
        assertEquals(HttpCode.PARSE_JSON_ERR, failed[0]);
    }
}
