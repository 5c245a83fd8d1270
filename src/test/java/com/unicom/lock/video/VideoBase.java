/*
 * Base for the video-call tests: before each test the server gets one user with one lock bound to
 * it, and a test then calls signIn and answer, or connected when the call screen opens another
 * way, to reach a joined call screen. PHONE, PWD and GUID are the only account and lock these
 * helpers use. connected accepts a call screen only when its tv_name shows NAME, so NAME has to
 * match what the call screen shows for GUID.
 */
package com.unicom.lock.video;

import android.Manifest;

import com.qiniu.droid.rtc.QNTrackInfo;
import com.unicom.lock.AppTestBase;
import com.unicom.lock.MainActivity;
import com.unicom.lock.R;
import com.unicom.lock.activity.LockCallInComingActivity;
import com.unicom.lock.activity.QiNiuRTCActivity2;

import org.junit.Before;

/** A manager signed in through the login screen with the lock's pushes coming, the phone's call permissions, and the call screen's tracks. */
abstract class VideoBase extends AppTestBase {

    static final String PHONE = "13800000010";
    static final String PWD = "secret10";
    static final String GUID = "LOCKGUID00000010";
    static final String NAME = "智能门锁0010";

    @Before
    public void addUserWithLock() {
        server.addUser(PHONE, PWD);
        server.bindLock(GUID, PHONE);
    }

    /** Signs in on the login screen (GUID is bound to the user) and starts the service the app asked for. */
    MainActivity signIn() {
        grant(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA);
        MainActivity main = signIn(PHONE, PWD);
        connectPushes();
        return main;
    }

    /** The lock rings and the user answers on the incoming-call screen; returns the joined call screen. */
    QiNiuRTCActivity2 answer() {
        // answer needs signIn to have run first, since it waits for the incoming-call screen the
        // ring should bring up.
        server.ring(GUID);
        app.waitFor(() -> app.top() instanceof LockCallInComingActivity);
        // This confirm button accepts the call, and connected then waits for the call screen that
        // replaces the incoming-call screen.
        app.click(R.id.bt_dialog_allkey_det_confirm);
        return connected();
    }

    /** Waits until the call screen on top has joined the room and shows the lock. */
    QiNiuRTCActivity2 connected() {
        // The tv_name check keeps the wait going after the call screen opens, until it shows NAME.
        app.waitFor(() -> app.top() instanceof QiNiuRTCActivity2 && app.text(R.id.tv_name).equals(NAME));
        return (QiNiuRTCActivity2) app.top();
    }

    /** The call screen's own track of this name ("audioTrack" or "cameraTrack"). */
    static QNTrackInfo track(QiNiuRTCActivity2 call, String name) {
        try {
            // getDeclaredField sees only fields declared in QiNiuRTCActivity2 itself, not
            // inherited ones; a wrong name ends as an IllegalStateException wrapping
            // NoSuchFieldException.
            java.lang.reflect.Field f = QiNiuRTCActivity2.class.getDeclaredField(name);
            f.setAccessible(true);
            return (QNTrackInfo) f.get(call);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
