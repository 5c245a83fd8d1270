/* Stand-in for the runtime-permission library (AndPermission 2.0.x), under the names the obfuscated files in com.yanzhenjie.permission.c call. */
package com.yanzhenjie.permission.a;

import android.content.Context;

/**
 * <p>Strict checker: here it is the standard check.</p>
 */
public final class u implements k {

    private static final k STANDARD = new r();

    @Override
    public boolean a(Context context, String... permissions) {
        return STANDARD.a(context, permissions);
    }
}
