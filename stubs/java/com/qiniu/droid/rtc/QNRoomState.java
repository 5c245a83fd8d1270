/* Stand-in for the Qiniu RTC SDK (not served): plain, no real media; the stand-in connects at once and never reconnects. */
package com.qiniu.droid.rtc;

/**
 * Room connection state reported to the listeners.
 */
public enum QNRoomState {
    /**
     * The SDK's enum also has IDLE, CONNECTING and RECONNECTED, which are not defined here.
     */
    CONNECTED,
    RECONNECTING
}
