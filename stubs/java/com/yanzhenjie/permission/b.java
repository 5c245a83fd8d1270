/* Stand-in for the runtime-permission library (AndPermission 2.0.x), under the names the obfuscated files in com.yanzhenjie.permission.c call. */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;

/**
 * <p>Entry point.</p>
 */
public final class b {

    private static final com.yanzhenjie.permission.a.k CHECKER = new com.yanzhenjie.permission.a.r();

    private b() {
    }

    /**
     * Start building a request from an activity.
     */
    public static com.yanzhenjie.permission.c.f with(Activity activity) {
        return new com.yanzhenjie.permission.c.f(new com.yanzhenjie.permission.d.a(activity));
    }

    /**
     * @return true when every permission is granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        return CHECKER.a(context, permissions);
    }

    /**
     * @return true when one of the permissions is denied and the system will no longer ask for it.
     */
    public static boolean hasAlwaysDeniedPermission(Activity activity, String... permissions) {
        com.yanzhenjie.permission.d.c source = new com.yanzhenjie.permission.d.a(activity);
        for (String permission : permissions) {
            if (!CHECKER.a(activity, permission) && !source.a(permission)) {
                return true;
            }
        }
        return false;
    }
}
