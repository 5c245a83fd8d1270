/* Stand-in for the runtime-permission library (AndPermission 2.0.x), under the names the obfuscated files in com.yanzhenjie.permission.c call. */
package com.yanzhenjie.permission.a;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

/**
 * <p>Standard checker: asks the package manager. Below M, install-time permissions are always granted.</p>
 */
public final class r implements k {

    @Override
    public boolean a(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
