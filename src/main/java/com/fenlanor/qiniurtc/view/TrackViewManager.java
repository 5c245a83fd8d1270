/*
 * Keeps two UTrackViews in step with the tracks of a room. addTracks binds each video track to the
 * local or remote view and tells the engine which surface to render into. removeTracks unbinds
 * views that match, and setUserMuted only flips visibility. Views are matched by the user id
 * stored on them, so every call must pass the same id that the tracks were added under.
 */
package com.fenlanor.qiniurtc.view;

import android.text.TextUtils;

import com.qiniu.droid.rtc.QNRTCEngine;
import com.qiniu.droid.rtc.QNTrackInfo;

import java.util.List;

/**
 * Puts video tracks on screen: this device's camera track in the local view, a remote user's
 * video track in the remote view. Audio tracks need no view.
 */
public class TrackViewManager {

    private final QNRTCEngine engine;
    private final UTrackView localView;
    private final UTrackView remoteView;

    /** userId is the local user's id in the room. */
    public TrackViewManager(String userId, QNRTCEngine engine, UTrackView localView, UTrackView remoteView) {
        this.engine = engine;
        this.localView = localView;
        this.remoteView = remoteView;
        // The local view is tagged up front so that a mute update for the local user finds it even
        // before any track is added.
        localView.setUserId(userId);
    }

    /** Shows userId's video track; a local track goes to the local view, others to the remote view. */
    public void addTracks(String userId, List<QNTrackInfo> tracks) {
        for (QNTrackInfo track : tracks) {
            if (!track.isVideo()) {
                continue;
            }
            // Routing goes by isLocal, not by userId. There is one remote view, so a later remote
            // video track takes it over together with its user id.
            UTrackView view = track.isLocal() ? localView : remoteView;
            view.setUserId(userId);
            // setVideoTrack binds the track and returns the matching surface (small for local,
            // full-size for remote), and the engine then renders the track into that surface.
            engine.setRenderWindow(track, view.setVideoTrack(track));
        }
    }

    /** Hides the view showing one of these tracks of userId. */
    public void removeTracks(String userId, List<QNTrackInfo> tracks) {
        // Both views are checked. A view is cleared only when it is tagged with userId and its
        // bound track is in the list, so removing another user's tracks leaves it alone.
        for (UTrackView view : new UTrackView[]{localView, remoteView}) {
            if (TextUtils.equals(userId, view.getUserId()) && view.getVideoTrack() != null
                    && tracks.contains(view.getVideoTrack())) {
                view.setVideoTrack(null);
            }
        }
    }

    /** Re-reads the mute state of userId's video: a muted track hides, an unmuted one shows. */
    public void setUserMuted(String userId) {
        for (UTrackView view : new UTrackView[]{localView, remoteView}) {
            // TextUtils.equals treats two nulls as equal, so a null userId matches a view that was
            // never tagged.
            if (TextUtils.equals(userId, view.getUserId())) {
                view.updateVisibility();
            }
        }
    }
}
