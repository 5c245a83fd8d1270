/* Stand-in for the runtime-permission library (AndPermission 2.0.x), under the names the obfuscated files in com.yanzhenjie.permission.c call. */
package com.yanzhenjie.permission.d;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

/**
 * <p>Activity source.</p>
 */
public final class a extends c {

    private final Activity activity;

    public a(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Context a() {
        return activity;
    }

    @Override
    public boolean a(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
