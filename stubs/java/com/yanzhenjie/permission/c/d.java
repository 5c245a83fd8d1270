/* Stand-in for the runtime-permission library (AndPermission 2.0.x), under the names the obfuscated files in com.yanzhenjie.permission.c call. */
package com.yanzhenjie.permission.c;

/**
 * <p>Request factory from M on: checks and asks.</p>
 */
class d implements f.a_2 {

    @Override
    public e a(com.yanzhenjie.permission.d.c source) {
        return new c(source);
    }
}
