/* Stand-in for the Qiniu RTC SDK (not served): plain, no real media; a video format only sizes the blank frames. */
package com.qiniu.droid.rtc;

import org.webrtc.VideoFrame;

/**
 * Video size and frame rate for preview or encoding.
 */
public class QNVideoFormat {

    final int width;
    final int height;
    final int fps;

    public QNVideoFormat(int width, int height, int fps) {
        this.width = width;
        this.height = height;
        this.fps = fps;
    }

    /** A blank frame of this size. */
    VideoFrame newFrame() {
        return new VideoFrame(width, height);
    }
}
