/* Stand-in for the Qiniu RTC SDK (not served): plain, no real media; the local preview window is a grey solid-colour surface. */
package com.qiniu.droid.rtc;

import android.content.Context;

/**
 * Window for the local camera preview. It sits above remote windows.
 */
public class QNLocalSurfaceView extends QNSurfaceView {

    public QNLocalSurfaceView(Context context) {
        super(context, 0xFF505050);
        setZOrderMediaOverlay(true);
    }
}
