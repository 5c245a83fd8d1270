/* Stand-in for OkGo (not served by any registry): DELETE with the params in the query string. */
package com.lzy.okgo.request;

import com.lzy.okgo.callback.Callback;

public class DeleteRequest<T> extends Request<T, DeleteRequest<T>> {

    public DeleteRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder generateRequest(Callback<T> callback) {
        // Params go into the query string here, while OkGo's DeleteRequest is a body request that
        // sends them as a form body.
        return new okhttp3.Request.Builder().url(urlWithParams()).delete();
    }
}
