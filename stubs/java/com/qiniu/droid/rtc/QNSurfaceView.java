/* Stand-in for the Qiniu RTC SDK (not served): plain, no real media; a render window is a solid-colour SurfaceView that shows once a frame is rendered into it. */
package com.qiniu.droid.rtc;

import android.content.Context;
import android.view.SurfaceView;

import org.webrtc.VideoFrame;

/**
 * A window video is rendered into. It stays hidden until the SDK renders a frame into it.
 */
public class QNSurfaceView extends SurfaceView {

    private QNRenderVideoCallback renderVideoCallback;

    QNSurfaceView(Context context, int color) {
        super(context);
        setBackgroundColor(color);
        setVisibility(INVISIBLE);
    }

    /** The callback is told about every frame rendered into this window; null removes it. */
    public void setRenderVideoCallback(QNRenderVideoCallback callback) {
        this.renderVideoCallback = callback;
    }

    /** Renders one frame: the window shows and the callback gets the frame. */
    void renderFrame(VideoFrame frame) {
        setVisibility(VISIBLE);
        if (renderVideoCallback != null) {
            renderVideoCallback.onRenderingFrame(frame);
        }
    }
}
