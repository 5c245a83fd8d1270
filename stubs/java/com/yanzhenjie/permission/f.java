/* Stand-in for the runtime-permission library (AndPermission 2.0.x), under the names the obfuscated files in com.yanzhenjie.permission.c call. */
package com.yanzhenjie.permission;

/**
 * <p>Lets a rationale continue or cancel the request.</p>
 */
public interface f {

    /**
     * Go on with the request.
     */
    void b();

    /**
     * Cancel the request.
     */
    void a();
}
