/* Stand-in for the Qiniu RTC SDK (not served): plain, no real media; joining connects at once, then the lock (user "lock") joins and publishes. */
package com.qiniu.droid.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Room client of the 1.x API. Every listener call is posted to the main thread. After joinRoom
 * the room connects, and the other side, the lock with user id "lock", joins and publishes audio
 * and video. Subscribing renders one blank frame of the lock's video into its window.
 */
public class QNRTCManager {

    private static final String REMOTE_USER_ID = "lock";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<QNRemoteSurfaceView> remoteWindows = new ArrayList<>();
    private final ArrayList<String> publishingUsers = new ArrayList<>();
    private final List<String> subscribedUsers = new ArrayList<>();
    private QNRoomEventListener listener;
    private QNRTCSetting setting = new QNRTCSetting();
    private boolean localAudioMuted;
    private boolean localVideoMuted;
    private boolean destroyed;

    public void setRoomEventListener(QNRoomEventListener listener) {
        this.listener = listener;
    }

    public void initialize(Context context, QNRTCSetting setting) {
        this.setting = setting;
    }

    /** Adds a window for remote video, used when onRemoteStreamAdded returns null. */
    public void addRemoteWindow(QNRemoteSurfaceView window) {
        remoteWindows.add(window);
    }

    /** Sets the camera preview window; the preview (one blank frame) shows in it. */
    public void setLocalWindow(final QNLocalSurfaceView window) {
        post(() -> window.renderFrame(setting.videoPreviewFormat.newFrame()));
    }

    /** Joins the room the token names: state CONNECTED, onJoinedRoom, then the lock joins and publishes. */
    public void joinRoom(String roomToken) {
        // The token is never read here, and the lock always joins and publishes, while the SDK
        // connects with the token and reports only users who are in the room.
        post(() -> listener.onStateChanged(QNRoomState.CONNECTED));
        post(() -> listener.onJoinedRoom());
        post(() -> listener.onRemoteUserJoined(REMOTE_USER_ID));
        post(() -> {
            publishingUsers.add(REMOTE_USER_ID);
            listener.onRemotePublished(REMOTE_USER_ID, true, true);
        });
    }

    /** Publishes the local audio and video. */
    public void publish() {
        post(() -> listener.onLocalPublished());
    }

    /** Remote users that publish at the moment. */
    public ArrayList<String> getPublishingUserList() {
        return new ArrayList<>(publishingUsers);
    }

    /** Subscribes to a user's streams; a second call for the same user does nothing. */
    public void subscribe(final String userId) {
        if (subscribedUsers.contains(userId)) {
            return;
        }
        subscribedUsers.add(userId);
        post(() -> {
            QNRemoteSurfaceView window = listener.onRemoteStreamAdded(userId, true, true, false, false);
            if (window == null && !remoteWindows.isEmpty()) {
                window = remoteWindows.get(0);
            }
            if (window != null) {
                // Only one blank frame is rendered here, while the SDK keeps rendering the remote
                // video.
                window.renderFrame(setting.videoEncodeFormat.newFrame());
            }
            listener.onSubscribed(userId);
        });
    }

    /** There is no audio, so the callback is never called. */
    public void addRemoteAudioCallback(String userId, QNRemoteAudioCallback callback) {
    }

    /**
     * Both mute calls only store a flag that nothing here reads, while the SDK mutes the published
     * track.
     */
    public void muteLocalAudio(boolean muted) {
        localAudioMuted = muted;
    }

    public void muteLocalVideo(boolean muted) {
        localVideoMuted = muted;
    }

    /** There is no media, so no statistics are reported. */
    public void setStatisticsInfoEnabled(String userId, boolean enabled, int intervalMs) {
    }

    /** No merge job is ever started, so there is nothing to stop. */
    public void stopMergeStream() {
    }

    /** Leaves the room; no listener call follows. */
    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        publishingUsers.clear();
        subscribedUsers.clear();
        remoteWindows.clear();
    }

    private void post(Runnable event) {
        if (!destroyed) {
            handler.post(event);
        }
    }
}
