/*
 * Shared setup for the lock-page tests: one account and lock id, a sign-in that also connects the
 * pushes, and a way to reach the fragment shown on the lock tab.
 */
package com.unicom.lock.locks;

import android.support.v4.app.Fragment;

import com.unicom.lock.AppTestBase;
import com.unicom.lock.MainActivity;

/** Sign-in through the UI with the WebSocket service running, and the home tab. */
abstract class LocksBase extends AppTestBase {

    static final String PHONE = "13800000001";
    static final String PWD = "secret1";
    static final String GUID = "LOCKGUID00000001";

    /** Signs in on the login screen and starts the service the app asked for, as Android would. */
    MainActivity signIn() {
        MainActivity main = signIn(PHONE, PWD);
        // The push connection is started after the UI sign-in. Opening and closing over the
        // WebSocket depend on it being connected.
        connectPushes();
        return main;
    }

    /** The fragment shown on MainActivity's lock tab. */
    Fragment homeTab(MainActivity main) {
        // Runs for 200 ms first, so that any pending fragment swap has finished before the visible
        // fragment is read.
        app.run(200);
        return main.getVisibleFragment();
    }
}
