package com.yanzhenjie.permission.c;

import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>The request factory.</p>
 *
 */
public class f {

    private static a_2 executor;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            executor = new d();
        } else {
            executor = new b();
        }
    }

    private com.yanzhenjie.permission.d.c source;

    public f(com.yanzhenjie.permission.d.c source) {
        this.source = source;
    }

    /**
     * Initiate an authorization request.
     *
     * @param permissions the permission that you want to apply.
     */
    public e a(String... permissions) {
        return executor.a(source).a(permissions);
    }

    /**
     * Initiate an authorization request.
     *
     * @param permissionGroups you want to apply the permission set.
     */
    public e a(String[]... permissionGroups) {
        List<String> permissionList = new ArrayList<>();
        for (String[] permissions : permissionGroups) {
            permissionList.addAll(Arrays.asList(permissions));
        }
        String[] permissions = permissionList.toArray(new String[permissionList.size()]);
        return executor.a(source).a(permissions);
    }

    /**
     * <p>Request factory.</p>
     */
    public interface a_2 {

        /**
         * Create an authorization request.
         *
         * @param source source.
         */
        e a(com.yanzhenjie.permission.d.c source);
    }

}
