/* Stand-in for the runtime-permission library (AndPermission 2.0.x), under the names the obfuscated files in com.yanzhenjie.permission.c call. */
package com.yanzhenjie.permission;

/**
 * <p>Action run with the result of a request.</p>
 */
public interface a_2<T> {

    /**
     * Called with the granted or denied permissions.
     */
    void onAction(T data);
}
