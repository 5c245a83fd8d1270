/* Stand-in for OkGo (not served by any registry): POST with the params as a form or multipart body. */
package com.lzy.okgo.request;

import com.lzy.okgo.callback.Callback;

public class PostRequest<T> extends BodyRequest<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder generateRequest(Callback<T> callback) {
        return new okhttp3.Request.Builder().url(url).post(generateBody(callback));
    }
}
