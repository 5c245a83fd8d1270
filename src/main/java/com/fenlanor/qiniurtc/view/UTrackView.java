/*
 * Adds track state to the two-surface view. It remembers one bound video track, and whenever that
 * track changes or its mute state is re-read, it makes at most one surface visible: the one chosen
 * by the track's locality. The package-private bind and visibility methods are driven by
 * TrackViewManager. release and the render callback are for the screen that owns the view.
 */
package com.fenlanor.qiniurtc.view;

import android.content.Context;
import android.util.AttributeSet;

import com.qiniu.droid.rtc.QNRenderVideoCallback;
import com.qiniu.droid.rtc.QNSurfaceView;
import com.qiniu.droid.rtc.QNTrackInfo;

/**
 * RTCVideoView for the track API: it shows one video track, a local one in the small surface
 * and a remote one in the full-size surface. TrackViewManager binds the tracks.
 */
public class UTrackView extends RTCVideoView {

    /**
     * The bound track, or null. It alone decides which surface shows.
     */
    private QNTrackInfo videoTrack;

    public UTrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UTrackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The callback gets every frame rendered into this view; null removes it. */
    public void setRenderVideoCallback(QNRenderVideoCallback callback) {
        // Set on both surfaces because either one may be rendering, depending on whether the bound
        // track is local.
        getRemoteSurfaceView().setRenderVideoCallback(callback);
        getLocalSurfaceView().setRenderVideoCallback(callback);
    }

    /** Drops the track and the render callback and hides the view's surfaces. */
    public void release() {
        // Clearing the track leaves both surfaces INVISIBLE, since updateVisibility then finds no
        // track.
        setRenderVideoCallback(null);
        setVideoTrack(null);
    }

    /**
     * Binds a video track, or unbinds with null, and returns the surface the track renders into.
     */
    QNSurfaceView setVideoTrack(QNTrackInfo track) {
        videoTrack = track;
        // Visibility is refreshed before returning, so the view never keeps showing a surface for
        // a track it no longer holds.
        updateVisibility();
        return track == null ? null : surfaceFor(track);
    }

    QNTrackInfo getVideoTrack() {
        return videoTrack;
    }

    /** Shows the bound track's surface unless the track is muted, and hides the other one. */
    void updateVisibility() {
        // Example: an unmuted remote track picks the remote surface, so remote becomes VISIBLE and
        // local INVISIBLE. A muted or absent track gives null, which matches neither surface, so
        // both become INVISIBLE.
        QNSurfaceView shown = videoTrack == null || videoTrack.isMuted() ? null : surfaceFor(videoTrack);
        // INVISIBLE rather than GONE keeps both surfaces laid out.
        getRemoteSurfaceView().setVisibility(shown == getRemoteSurfaceView() ? VISIBLE : INVISIBLE);
        getLocalSurfaceView().setVisibility(shown == getLocalSurfaceView() ? VISIBLE : INVISIBLE);
    }

    private QNSurfaceView surfaceFor(QNTrackInfo track) {
        return track.isLocal() ? getLocalSurfaceView() : getRemoteSurfaceView();
    }
}
