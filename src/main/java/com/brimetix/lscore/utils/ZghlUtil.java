/*
 * Small static device helpers. The network check and dialing go through the application context
 * held by UtilsLib, so UtilsLib must be initialised first.
 */
package com.brimetix.lscore.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.fenlanor.zgcore.utils.UtilsLib;
import com.fenlanor.zgcore.utils.acs_utils.AppUtils;

/**
 * Device helpers: network state, model name and dialing.
 */
public class ZghlUtil {

    public static boolean isConnected() {
        return AppUtils.networkAvailable();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Opens the dialer with the number filled in; the user places the call, so no CALL_PHONE
     * permission is needed.
     */
    public static void dial(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UtilsLib.getContext().startActivity(intent);
    }
}
