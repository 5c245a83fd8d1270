/*
 * Keeps one icon-and-message dialog in static fields. showDialog closes any showing one, builds a
 * new one from the toast layout with createDialog and shows it, and dismissDialog closes it and
 * clears the reference. BaseFragment.showToast uses this class and closes the dialog 1.5 s later.
 */
package com.brimetix.lscore.others;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.unicom.core.R;

public class DialogToast {
    private static AlertDialog alertDialog;
    private static TextView text;
    private static ImageView img;

    /**
     * Also overwrites the static alertDialog, text and img. A null or empty message leaves the
     * layout's own text, the icon is set every time, and outside touches don't close the dialog.
     */
    public static AlertDialog createDialog(Context context, String message, int iconId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.toast, null);
        alertDialog = builder.setView(view).create();
        alertDialog.setCanceledOnTouchOutside(false);
        text = (TextView) view.findViewById(R.id.toast);
        img = (ImageView) view.findViewById(R.id.img);
        if (!TextUtils.isEmpty(message)) {
            text.setText(message);
        }
        img.setImageResource(iconId);
        return alertDialog;
    }


    /**
     * activity is not read; this behaves like the three-argument form.
     */
    public static void showDialog(Context context, String message, int iconId, Activity activity) {
        dismissDialog();
        alertDialog = null;
        if (alertDialog == null) {

            alertDialog = createDialog(context, message, iconId);
        }
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }



    }

    public static void showDialog(Context context, String message, int iconId) {
        dismissDialog();
        alertDialog = null;
        if (alertDialog == null) {

            alertDialog = createDialog(context, message, iconId);
        }
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /**
     * Does nothing unless a dialog is showing; the reference is cleared only after a dismissal.
     */
    public static void dismissDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }
}
