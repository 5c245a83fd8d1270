/*
 * Fetches the lock screen service once through the application context and keeps it in a field
 * until onDestroy clears it.
 */
package com.unicom.lock.others.fingerprint;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Holds the system KeyguardManager (the lock screen service) for the screens that use
 * fingerprints, and lets it go in onDestroy().
 */
public class KeyguardLockScreenManager {

    private KeyguardManager keyguardManager;

    public KeyguardLockScreenManager(Context context) {
        // The application context is used, so the held service does not tie this object to one
        // Activity.
        keyguardManager = (KeyguardManager) context.getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
    }

    public void onDestroy() {
        keyguardManager = null;
    }
}
