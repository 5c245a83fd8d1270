/*
 * Shows a short toast on the context from UtilsLib, which must be initialised. The caller must be
 * on a thread with a Looper.
 */
package com.fenlanor.zgcore.utils.acs_utils;

import android.widget.Toast;

import com.fenlanor.zgcore.utils.UtilsLib;

/**
 * Short toast on the application context, usable without an activity.
 */
public class ToastUtils {

    public static void show(String msg) {
        Toast.makeText(UtilsLib.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
