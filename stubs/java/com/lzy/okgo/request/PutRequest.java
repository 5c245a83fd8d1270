/* Stand-in for OkGo (not served by any registry): PUT with the params as a form or multipart body. */
package com.lzy.okgo.request;

import com.lzy.okgo.callback.Callback;

public class PutRequest<T> extends BodyRequest<T, PutRequest<T>> {

    public PutRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder generateRequest(Callback<T> callback) {
        return new okhttp3.Request.Builder().url(url).put(generateBody(callback));
    }
}
