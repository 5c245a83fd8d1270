/* Stand-in for the runtime-permission library (AndPermission 2.0.x), under the names the obfuscated files in com.yanzhenjie.permission.c call. */
package com.yanzhenjie.permission.c;

/**
 * <p>Request factory below M: only checks.</p>
 */
class b implements f.a_2 {

    @Override
    public e a(com.yanzhenjie.permission.d.c source) {
        return new a_2(source);
    }
}
