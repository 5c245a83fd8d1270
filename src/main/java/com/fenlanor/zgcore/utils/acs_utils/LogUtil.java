/*
 * Thin wrappers around android.util.Log that print only while the static debug flag is on.
 * UtilsLib.init sets that flag.
 */
package com.fenlanor.zgcore.utils.acs_utils;

import android.util.Log;

/**
 * Logging through android.util.Log, silent unless debug is switched on.
 */
public class LogUtil {

    private static final String DEFAULT_TAG = "LogUtil";

    /**
     * Off by default, so nothing is logged before setDebug(true).
     */
    private static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (debug) {
            Log.e(tag, msg);
        }
    }

    /**
     * Logs under the fixed default tag.
     */
    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    /**
     * Request and response trace (url, params, headers, error bodies).
     */
    public static void write(String tag, String msg) {
        if (debug) {
            // Logs at info level, so traces can be filtered apart from the d and e output.
            Log.i(tag, msg);
        }
    }
}
