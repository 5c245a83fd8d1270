package com.unicom.lock.lockpwd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.unicom.lock.AppTestBase;
import com.unicom.lock.MainActivity;
import com.unicom.lock.R;
import com.unicom.lock.activity.SettingActivity;
import com.unicom.lock.fragment.MineFragment;
import com.unicom.lock.websocket.WebSocketService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

/** A user signed in through the login screen (a lock bound on the typed-number screen if asked), the settings, the grids, the sensor. */
abstract class LockPwdBase extends AppTestBase {

    static final String PHONE = "13800000009";
    static final String PWD = "secret9";
    static final String GUID = "868000000000009";

    private ServiceController<WebSocketService> service;

    @Before
    public void addUser() {
        server.addUser(PHONE, PWD);
    }

    /** Launches the app and signs in on the login screen. */
    void signIn() {
        app.launch();
        app.type(R.id.login_login_phone, PHONE);
        app.type(R.id.login_login_pwd, PWD);
        app.click(R.id.login_login_btn);
        app.waitFor(() -> app.top() instanceof MainActivity && app.top().findViewById(R.id.framelayout) != null
                && ((ViewGroup) app.top().findViewById(R.id.framelayout)).getChildCount() > 0);
    }

    /** Signs in, binds GUID through LockNoAddActivity, returns to the lock page and starts the pushes. */
    void signInWithLock() {
        signIn();
        app.waitFor(() -> app.top().findViewById(R.id.inputno_add) != null);
        app.click(R.id.inputno_add);
        app.run(100);
        app.type(R.id.locknoadd_edittext, GUID);
        app.click(R.id.locknoadd_save);
        app.waitFor(() -> app.top().getIntent().getBooleanExtra("isshowsucc", false));
        app.click(R.id.locknoadd_save);
        app.run(300);
        if (app.top().findViewById(R.id.doorroom_img) == null) {
            pull(app.top().findViewById(R.id.refresh)); // the user pulls the home page down to reload it
        }
        app.waitFor(() -> app.top().findViewById(R.id.doorroom_img) != null);
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        service = Robolectric.buildService(WebSocketService.class, asked).create().startCommand(0, 1);
        app.run(1000);
    }

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
    }

    /** Waits for the lock page to show the door opened (the lock answers over the WebSocket), then for it to take opens again. */
    void assertDoorOpens(Activity main) {
        app.waitFor(() -> door(main) == R.drawable.lockpage_topimg_success);
        assertEquals(R.drawable.lockpage_topimg_success, door(main));
        assertEquals("门已开 · 未上锁", ((TextView) main.findViewById(R.id.doorroom_updata_date)).getText().toString());
        app.waitFor(() -> door(main) == R.drawable.lockpage_topimg_default);
    }

    private static int door(Activity main) {
        return shadowOf(main.findViewById(R.id.doorroom_img).getBackground()).getCreatedFromResId();
    }

    /** Mine tab → settings → the open-lock password row. */
    void openLockPwdSetting() {
        app.click(R.id.radio_mine);
        app.waitFor(() -> MineFragment.getInstance().isVisible());
        app.click(R.id.mine_setting);
        app.waitFor(() -> app.top() instanceof SettingActivity);
        app.click(R.id.setting_open_lock);
        app.run(100);
    }

    /** Types the digits into the four-box grid of the top screen (its hidden entry field). */
    void typeGrid(int gridId, String digits) {
        ((EditText) ((ViewGroup) app.top().findViewById(gridId)).getChildAt(0)).setText(digits);
        app.run(100);
    }

    /** The phone's fingerprint sensor, with one enrolled finger. */
    static ShadowFingerprintManager sensor() {
        ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        return sensor;
    }

    private void pull(View refresh) {
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 50; y <= 1200; y += 50) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 100, 1200, 0));
        app.run(100);
    }
}
