/* Stand-in for the Qiniu RTC SDK (not served): plain, no real media; a video frame carries only its size, no pixels. */
package org.webrtc;

/**
 * One rendered video frame. The stand-in has no pixel buffer: a frame is a blank picture of the
 * given size.
 */
public class VideoFrame {

    private final int width;
    private final int height;

    public VideoFrame(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getRotatedWidth() {
        return width;
    }

    public int getRotatedHeight() {
        return height;
    }
}
