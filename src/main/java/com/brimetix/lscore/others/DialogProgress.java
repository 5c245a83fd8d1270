/*
 * Keeps one non-cancelable loading dialog in a static field. Each showDialog overload closes any
 * showing one and builds a new one with createDialog, centered, from the dialog_no_title layout.
 * The back key finishes the activity the dialog was built with, if still held, and closes the
 * dialog. dismissDialog clears the static reference only when the dialog was showing.
 */
package com.brimetix.lscore.others;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;

import com.unicom.core.R;

public class DialogProgress extends Dialog {
    /**
     * The activity closed by the back key. It is cleared after use, so a second press only closes
     * the dialog.
     */
    private Activity activity;

    public DialogProgress(Context context) {
        super(context);

    }

    public DialogProgress(Context context, int themeResId) {
        super(context, themeResId);
    }

    public DialogProgress(Context context, int themeResId, Activity activity) {
        super(context, themeResId);
        this.activity = activity;
    }

    private static DialogProgress customProgressDialog;

    /**
     * Replaces the static instance without closing the previous one; the showDialog overloads
     * close it first.
     */
    public static DialogProgress createDialog(Activity context) {
        customProgressDialog = new DialogProgress(context,
                R.style.LoadingDialogStyle, context);
        // The dialog can't be cancelled by outside touch or the default back handling; onKeyDown
        // decides what the back key does.
        customProgressDialog.setCancelable(false);
        customProgressDialog.setContentView(R.layout.dialog_no_title);
        customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return customProgressDialog;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (activity != null) {
                activity.finish();
                activity = null;
                dismissDialog();
            }
            dismissDialog();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    public static void showDialog(Activity context) {
        dismissDialog();
        customProgressDialog = null;
        if (customProgressDialog == null) {
            customProgressDialog = createDialog(context);
        }
        if (!customProgressDialog.isShowing()) {
            customProgressDialog.show();
        }
    }

    /**
     * context is not read; the dialog is built on activity.
     */
    public static void showDialog(Context context, Activity activity) {
        dismissDialog();
        customProgressDialog = null;
        if (customProgressDialog == null) {
            customProgressDialog = createDialog(activity);
        }
        if (!customProgressDialog.isShowing()) {
            customProgressDialog.show();
        }
    }

    /**
     * msg is not read; this behaves like showDialog(Activity).
     */
    public static void showDialog(Activity context, String msg) {

        dismissDialog();
        customProgressDialog = null;
        if (customProgressDialog == null) {
            customProgressDialog = createDialog(context);
        }
        if (!customProgressDialog.isShowing()) {
            customProgressDialog.show();
        }
    }

    /**
     * Does nothing when no dialog is showing; a dialog built but not shown keeps its reference.
     */
    public static void dismissDialog() {
        if (customProgressDialog != null && customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
            customProgressDialog = null;
        }
    }
}
