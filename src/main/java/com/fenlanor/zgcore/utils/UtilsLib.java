/*
 * Stores the application context in a static field for the other static helpers, and sets
 * LogUtil's debug switch in the same call.
 */
package com.fenlanor.zgcore.utils;

import android.app.Application;
import android.content.Context;

import com.fenlanor.zgcore.utils.acs_utils.LogUtil;

/**
 * Holds the application context for the static utilities. Must be initialised once from the
 * Application before any of them is used.
 */
public class UtilsLib {

    private static Context context;

    public static void init(Application application, boolean debug) {
        // Takes the application context rather than an activity, so holding it statically does not
        // keep any screen alive.
        context = application.getApplicationContext();
        LogUtil.setDebug(debug);
    }

    public static Context getContext() {
        // Returns null before init has run.
        return context;
    }
}
