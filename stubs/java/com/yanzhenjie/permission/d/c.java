/* Stand-in for the runtime-permission library (AndPermission 2.0.x), under the names the obfuscated files in com.yanzhenjie.permission.c call. */
package com.yanzhenjie.permission.d;

import android.content.Context;

/**
 * <p>Where a request comes from.</p>
 */
public abstract class c {

    /**
     * @return the context of the source.
     */
    public abstract Context a();

    /**
     * @return true when a rationale should be shown for the permission.
     */
    public abstract boolean a(String permission);
}
