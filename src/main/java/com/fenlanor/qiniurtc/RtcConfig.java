/*
 * Holds two static flags that the video call screens set and read to tell whether a call is under
 * way. init clears both once at application start.
 */
package com.fenlanor.qiniurtc;

import android.app.Application;

/**
 * Process-wide RTC setup and the call-state flags the video screens share.
 */
public class RtcConfig {

    /** True while QiNiuRTCActivity (QNRTCManager) is in a room. */
    public static boolean inRoom = false;
    /** True while QiNiuRTCActivity2 (QNRTCEngine) is in a call; the incoming-call screen reads it. */
    public static boolean inCall = false;

    /**
     * Called once from the application start: starts with no call going on.
     */
    public static void init(Application app) {
        inRoom = false;
        inCall = false;
    }
}
