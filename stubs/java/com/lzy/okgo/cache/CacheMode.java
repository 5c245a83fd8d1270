/* Stand-in for OkGo (not served by any registry): cache modes; the stand-in stores the mode but never caches. */
package com.lzy.okgo.cache;

public enum CacheMode {
    FIRST_CACHE_THEN_REQUEST
}
