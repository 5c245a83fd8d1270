/* Stand-in for the Qiniu RTC SDK (not served): plain, no real media; the track sources the app publishes. */
package com.qiniu.droid.rtc;

/**
 * Where a track's media comes from.
 */
public enum QNSourceType {
    AUDIO,
    VIDEO_CAMERA
}
