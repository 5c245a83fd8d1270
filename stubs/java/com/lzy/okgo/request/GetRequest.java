/* Stand-in for OkGo (not served by any registry): GET with the params in the query string. */
package com.lzy.okgo.request;

import com.lzy.okgo.callback.Callback;

public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder generateRequest(Callback<T> callback) {
        return new okhttp3.Request.Builder().url(urlWithParams()).get();
    }
}
