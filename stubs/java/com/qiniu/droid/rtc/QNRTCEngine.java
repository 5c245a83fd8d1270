/* Stand-in for the Qiniu RTC SDK (not served): plain, no real media; joining connects at once, then the lock (user "lock") joins, publishes and is subscribed. */
package com.qiniu.droid.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Track-based room client. Every listener call is posted to the main thread. After joinRoom the
 * room state turns CONNECTED, and the other side, the lock with user id "lock", joins and
 * publishes an audio and a video track, which are subscribed at once.
 */
public class QNRTCEngine {

    private static final String REMOTE_USER_ID = "lock";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<QNTrackInfo> publishedTracks = new ArrayList<>();
    private final QNRTCSetting setting;
    private final QNRTCEngineEventListener listener;
    private boolean localAudioMuted;
    private boolean localVideoMuted;
    private boolean destroyed;

    private QNRTCEngine(QNRTCSetting setting, QNRTCEngineEventListener listener) {
        this.setting = setting;
        this.listener = listener;
    }

    public static QNRTCEngine createEngine(Context context, QNRTCSetting setting, QNRTCEngineEventListener listener) {
        return new QNRTCEngine(setting, listener);
    }

    public QNTrackInfoBuilder createTrackInfoBuilder() {
        return new QNTrackInfoBuilder();
    }

    /** Joins the room the token names: state CONNECTED, then the lock joins and publishes. */
    public void joinRoom(String roomToken) {
        // The token is never read and no server is contacted here, while the SDK joins through its
        // server with the token.
        post(() -> listener.onRoomStateChanged(QNRoomState.CONNECTED));
        post(() -> listener.onRemoteUserJoined(REMOTE_USER_ID, ""));
        // The remote user, its tracks and the subscription are made up here on every join, while
        // the SDK reports only users and tracks that are in the room.
        post(() -> {
            final List<QNTrackInfo> tracks = new ArrayList<>();
            tracks.add(new QNTrackInfo(QNSourceType.AUDIO, true, null, false));
            tracks.add(new QNTrackInfo(QNSourceType.VIDEO_CAMERA, true, null, false));
            listener.onRemotePublished(REMOTE_USER_ID, new ArrayList<>(tracks));
            post(() -> listener.onSubscribed(REMOTE_USER_ID, new ArrayList<>(tracks)));
        });
    }

    /** Publishes local tracks; the current mute flags apply to them. */
    public void publishTracks(List<QNTrackInfo> tracks) {
        final List<QNTrackInfo> published = new ArrayList<>(tracks);
        for (QNTrackInfo track : published) {
            track.setMuted(track.isVideo() ? localVideoMuted : localAudioMuted);
            publishedTracks.add(track);
        }
        post(() -> listener.onLocalPublished(published));
    }

    public void muteLocalAudio(boolean muted) {
        localAudioMuted = muted;
        for (QNTrackInfo track : publishedTracks) {
            if (!track.isVideo()) {
                track.setMuted(muted);
            }
        }
    }

    public void muteLocalVideo(boolean muted) {
        localVideoMuted = muted;
        for (QNTrackInfo track : publishedTracks) {
            if (track.isVideo()) {
                track.setMuted(muted);
            }
        }
    }

    /**
     * Renders a video track into a window: one blank frame, preview-sized for a local track and
     * encode-sized for a remote one. Audio and muted tracks render nothing.
     */
    public void setRenderWindow(QNTrackInfo track, final QNSurfaceView window) {
        if (!track.isVideo() || track.isMuted()) {
            return;
        }
        QNVideoFormat format = track.isLocal() ? setting.videoPreviewFormat : setting.videoEncodeFormat;
        // Exactly one frame is rendered for each call, while the SDK keeps rendering frames as
        // they arrive.
        post(() -> window.renderFrame(format.newFrame()));
    }

    /** There is no media, so no statistics are reported. */
    public void enableStatistics() {
    }

    /** Leaves the room; no listener call follows. */
    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        publishedTracks.clear();
    }

    private void post(Runnable event) {
        if (!destroyed) {
            handler.post(event);
        }
    }
}
