/* Stand-in for the runtime-permission library (AndPermission 2.0.x), under the names the obfuscated files in com.yanzhenjie.permission.c call. */
package com.yanzhenjie.permission.a;

import android.content.Context;

/**
 * <p>Checks whether permissions are granted.</p>
 */
public interface k {

    /**
     * @return true when every permission is granted.
     */
    boolean a(Context context, String... permissions);
}
