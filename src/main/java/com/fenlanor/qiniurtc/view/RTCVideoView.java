/*
 * A FrameLayout that builds its two SDK surfaces in code in the constructor. The remote surface
 * fills the frame, and the local one sits on top in a fixed corner box. Callers fetch the surfaces
 * through the getters to give them to the SDK. They also tag the view with the room user it shows,
 * so that track bookkeeping can find the view.
 */
package com.fenlanor.qiniurtc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.qiniu.droid.rtc.QNLocalSurfaceView;
import com.qiniu.droid.rtc.QNRemoteSurfaceView;

/**
 * Video box declared in layouts: a full-size surface for a remote user's video and a small
 * surface in the top end corner for the local camera. A surface shows once the SDK renders into it.
 */
public class RTCVideoView extends FrameLayout {

    /**
     * Local preview box size in dp, turned into pixels with the screen density in the constructor.
     */
    private static final int LOCAL_WIDTH_DP = 96;
    private static final int LOCAL_HEIGHT_DP = 128;
    private static final int LOCAL_MARGIN_DP = 8;

    private final QNRemoteSurfaceView remoteSurfaceView;
    private final QNLocalSurfaceView localSurfaceView;
    /**
     * Room user id that TrackViewManager matches events against; it is null until set.
     */
    private String userId;

    public RTCVideoView(Context context, AttributeSet attrs) {
        // Delegates with style 0, so no default style attribute applies.
        this(context, attrs, 0);
    }

    public RTCVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        remoteSurfaceView = new QNRemoteSurfaceView(context);
        // Added first so it lies under the local surface, because FrameLayout draws later children
        // on top.
        addView(remoteSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Multiplying by density turns dp into pixels. For example, at density 2.0 the box is 192
        // by 256 px with a 16 px margin. The int casts truncate, so fractional pixel results round
        // down.
        float density = getResources().getDisplayMetrics().density;
        LayoutParams params = new LayoutParams((int) (LOCAL_WIDTH_DP * density),
                (int) (LOCAL_HEIGHT_DP * density), Gravity.TOP | Gravity.END);
        int margin = (int) (LOCAL_MARGIN_DP * density);
        params.setMargins(margin, margin, margin, margin);
        localSurfaceView = new QNLocalSurfaceView(context);
        addView(localSurfaceView, params);
    }

    /** Sets the room user whose video this view shows. */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** The user set with setUserId, or null. */
    public String getUserId() {
        return userId;
    }

    public QNRemoteSurfaceView getRemoteSurfaceView() {
        return remoteSurfaceView;
    }

    public QNLocalSurfaceView getLocalSurfaceView() {
        return localSurfaceView;
    }
}
