/* Stand-in for the Qiniu RTC SDK (not served): plain, no real media; frames are blank, one per track bound to a window. */
package com.qiniu.droid.rtc;

import org.webrtc.VideoFrame;

/**
 * Told about each frame rendered into a window.
 */
public interface QNRenderVideoCallback {

    void onRenderingFrame(VideoFrame frame);
}
