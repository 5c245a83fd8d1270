/* Stand-in for the Qiniu RTC SDK (not served): plain, no real media; audio routes are never reported, so no constants. */
package com.qiniu.droid.rtc.model;

/**
 * Audio output route, passed to onAudioRouteChanged. The stand-in plays no audio and never
 * changes the route.
 */
public enum QNAudioDevice {
}
