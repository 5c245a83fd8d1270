/*
 * Entry point that turns permission strings into a Request. A static factory, chosen once by SDK
 * level, builds a fresh request per call, bound to this Options' source.
 */
package com.yanzhenjie.permission.c;

import android.os.Build;

import com.yanzhenjie.permission.source.Source;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>The request factory.</p>
 *
 */
public class Options {

    private static RequestFactory executor;

    static {
        // The choice is made once when the class loads, so every Options instance shares the same
        // factory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            executor = new MRequestFactory();
        } else {
            executor = new LRequestFactory();
        }
    }

    private Source source;

    public Options(Source source) {
        this.source = source;
    }

    /**
     * Initiate an authorization request.
     *
     * @param permissions the permission that you want to apply.
     */
    public Request permission(String... permissions) {
        return executor.create(source).permission(permissions);
    }

    /**
     * Initiate an authorization request.
     *
     * @param permissionGroups you want to apply the permission set.
     */
    public Request permission(String[]... permissionGroups) {
        // Groups are flattened in order without removing duplicates; for example, groups {A, B}
        // and {B, C} yield A, B, B, C.
        List<String> permissionList = new ArrayList<>();
        for (String[] permissions : permissionGroups) {
            permissionList.addAll(Arrays.asList(permissions));
        }
        String[] permissions = permissionList.toArray(new String[permissionList.size()]);
        return executor.create(source).permission(permissions);
    }

    /**
     * <p>Request factory.</p>
     */
    public interface RequestFactory {

        /**
         * Create an authorization request.
         *
         * @param source source.
         */
        Request create(Source source);
    }

}
