/*
 * Shared setup for the open-lock password tests. Every test gets the same user added to the test
 * server before it runs. signInWithLock also binds a lock and connects pushes, which tests that
 * open the door need. Tests that only visit settings call signIn alone. assertDoorOpens watches
 * the lock page's door image go to the success drawable and back, and sensor prepares
 * Robolectric's fingerprint shadow.
 */
package com.unicom.lock.lockpwd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.TextView;

import com.unicom.lock.AppTestBase;
import com.unicom.lock.R;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

/** A user signed in through the login screen (a lock bound on the typed-number screen if asked), the settings, the sensor. */
abstract class LockPwdBase extends AppTestBase {

    static final String PHONE = "13800000009";
    static final String PWD = "secret9";
    /**
     * The lock number that signInWithLock binds by typing it in.
     */
    static final String GUID = "868000000000009";

    @Before
    public void addUser() {
        server.addUser(PHONE, PWD);
    }

    /** Signs in, binds GUID through LockNoAddActivity, returns to the lock page and starts the pushes. */
    void signInWithLock() {
        signIn(PHONE, PWD);
        bindByNumber(GUID);
        // The door's opened state reaches the lock page over the WebSocket, so without this step
        // assertDoorOpens would wait in vain.
        connectPushes();
    }

    /** Waits for the lock page to show the door opened (the lock answers over the WebSocket), then for it to take opens again. */
    void assertDoorOpens(Activity main) {
        app.waitFor(() -> door(main) == R.drawable.lockpage_topimg_success);
        assertEquals(R.drawable.lockpage_topimg_success, door(main));
        assertEquals("门已开 · 未上锁", ((TextView) main.findViewById(R.id.doorroom_updata_date)).getText().toString());
        // Callers may tap the door again right after this returns, so the method returns only once
        // the default image is back.
        app.waitFor(() -> door(main) == R.drawable.lockpage_topimg_default);
    }

    private static int door(Activity main) {
        return shadowOf(main.findViewById(R.id.doorroom_img).getBackground()).getCreatedFromResId();
    }

    /** Mine tab → settings → the open-lock password row. */
    void openLockPwdSetting() {
        openSettings();
        app.click(R.id.setting_open_lock);
        app.run(100);
    }

    /** The phone's fingerprint sensor, with one enrolled finger. */
    static ShadowFingerprintManager sensor() {
        // The shadow comes from the application's FingerprintManager service, so hardware,
        // enrolled fingers and scan results set on it are what the app sees.
        ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        return sensor;
    }
}
