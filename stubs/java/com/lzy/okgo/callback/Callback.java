/* Stand-in for OkGo (not served by any registry): what a request reports to. */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

/**
 * convertResponse runs on the okhttp thread; the other methods are called on the main thread.
 */
public interface Callback<T> {

    /**
     * Turns the raw response of a 2xx call into the body passed to onSuccess.
     */
    T convertResponse(okhttp3.Response response) throws Throwable;

    /**
     * OkGo's Callback also declares onStart, onCacheSuccess and onFinish; this stub has none of
     * them.
     */
    void onSuccess(Response<T> response);

    /**
     * An HTTP status outside 2xx, a network error or a failed conversion.
     */
    void onError(Response<T> response);

    void uploadProgress(Progress progress);

    void downloadProgress(Progress progress);
}
