/* Stand-in for the runtime-permission library (AndPermission 2.0.x), under the names the obfuscated files in com.yanzhenjie.permission.c call. */
package com.yanzhenjie.permission;

import android.content.Context;

/**
 * <p>Shows why the permissions are needed before asking again.</p>
 */
public interface e_2<T> {

    /**
     * Show the rationale, then call {@link f#b()} to go on or {@link f#a()} to stop.
     */
    void showRationale(Context context, T data, f executor);
}
