/*
 * Opens the app's own details screen in system settings through the given activity. The result
 * comes back to that activity's onActivityResult with the caller's request code.
 */
package com.brimetix.lscore.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Intents to system screens.
 */
public class IntentUtils {

    /**
     * Opens this app's details page in the system settings, where permissions can be granted.
     */
    public static void gotoPermissionSetting(Activity activity, int requestCode) {
        // The package URI carries this app's own package name, which picks whose details screen
        // opens.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }
}
