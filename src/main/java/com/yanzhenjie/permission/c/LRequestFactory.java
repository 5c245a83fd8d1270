/*
 * Supplies a check-only LRequest bound to the given source; Options picks this factory below
 * Android M.
 */
package com.yanzhenjie.permission.c;

import com.yanzhenjie.permission.source.Source;

/**
 * <p>Request factory below M: only checks.</p>
 */
class LRequestFactory implements Options.RequestFactory {

    @Override
    public Request create(Source source) {
        return new LRequest(source);
    }
}
