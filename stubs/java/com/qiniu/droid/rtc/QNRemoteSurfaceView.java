/* Stand-in for the Qiniu RTC SDK (not served): plain, no real media; a remote window is a dark solid-colour surface. */
package com.qiniu.droid.rtc;

import android.content.Context;

/**
 * Window for a remote user's video.
 */
public class QNRemoteSurfaceView extends QNSurfaceView {

    public QNRemoteSurfaceView(Context context) {
        super(context, 0xFF202020);
    }
}
