/* Stand-in for the runtime-permission library (AndPermission 2.0.x), under the names the obfuscated files in com.yanzhenjie.permission.c call. */
package com.yanzhenjie.permission.e;

import android.os.Handler;
import android.os.Looper;

/**
 * <p>Runs tasks on the main thread.</p>
 */
public class a_2 {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public a_2() {
    }

    /**
     * Post the task after the delay, in milliseconds.
     */
    public void a(Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }
}
