/*
 * Supplies an MRequest that checks and, when needed, asks the user; Options picks this factory
 * from Android M on.
 */
package com.yanzhenjie.permission.c;

import com.yanzhenjie.permission.source.Source;

/**
 * <p>Request factory from M on: checks and asks.</p>
 */
class MRequestFactory implements Options.RequestFactory {

    @Override
    public Request create(Source source) {
        return new MRequest(source);
    }
}
