/*
 * A static helper that sends the user to the system security settings, starting it from the given
 * Activity.
 */
package com.unicom.lock.others.fingerprint;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

/**
 * Fingerprint helpers for the screens.
 */
public class FingerprintUtil {

    /** Opens the system security settings, where fingerprints are enrolled. */
    public static void openFingerPrintSettingPage(Activity activity) {
        // Because this starts from an Activity context, the intent needs no new-task flag.
        activity.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
    }
}
