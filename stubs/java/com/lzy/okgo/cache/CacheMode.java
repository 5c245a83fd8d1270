/* Stand-in for OkGo (not served by any registry): cache modes; the stand-in accepts the mode and never caches. */
package com.lzy.okgo.cache;

public enum CacheMode {
    /**
     * OkGo also defines NO_CACHE, DEFAULT and other modes; this stub has only this one.
     */
    FIRST_CACHE_THEN_REQUEST
}
