/* Stand-in for OkGo (not served by any registry): common request builder over okhttp. */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;

/**
 * Collects URL, headers, tag and params, then runs the call on OkGo's client. R is the concrete
 * builder type returned by the chained setters.
 */
@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {

    protected final String url;
    protected Object tag;
    protected final Map<String, String> headers = new LinkedHashMap<>();
    protected final Map<String, String> params = new LinkedHashMap<>();

    public Request(String url) {
        this.url = url;
    }

    /**
     * A null key or value is ignored, so an unset shared header adds nothing.
     */
    public R headers(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
        return (R) this;
    }

    /**
     * Set as the okhttp request tag, which OkGo.cancelTag matches.
     */
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /**
     * A null map and null keys or values are ignored.
     */
    public R params(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    this.params.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return (R) this;
    }

    /**
     * Method, URL and body of the call. callback receives upload progress; it is null for
     * execute().
     */
    protected abstract okhttp3.Request.Builder generateRequest(Callback<T> callback);

    /**
     * The URL with the params appended to the query string.
     */
    protected HttpUrl urlWithParams() {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    private okhttp3.Request buildRequest(Callback<T> callback) {
        okhttp3.Request.Builder builder = generateRequest(callback);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        return builder.tag(tag).build();
    }

    /**
     * Blocking call; an IOException is retried up to OkGo's retry count unless the call was
     * cancelled. The caller must close the response.
     */
    public okhttp3.Response execute() throws IOException {
        Call call = OkGo.getInstance().getOkHttpClient().newCall(buildRequest(null));
        int retries = 0;
        while (true) {
            try {
                return call.execute();
            } catch (IOException e) {
                if (call.isCanceled() || retries >= OkGo.getInstance().getRetryCount()) {
                    throw e;
                }
                retries++;
                call = call.clone();
            }
        }
    }

    /**
     * Asynchronous call. A 2xx response goes through callback.convertResponse to onSuccess; any
     * other status, a network error (after the retries) or a conversion error goes to onError.
     * Both are called on the main thread.
     */
    public void execute(final Callback<T> callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final okhttp3.Request request;
        try {
            request = buildRequest(callback);
        } catch (RuntimeException e) {
            mainHandler.post(() -> callback.onError(Response.<T>error(e, null)));
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            private int retries;

            @Override
            public void onFailure(Call call, IOException e) {
                // A call cancelled with its tag (its screen is gone) reports nothing.
                if (call.isCanceled()) {
                    return;
                }
                if (retries < OkGo.getInstance().getRetryCount()) {
                    retries++;
                    call.clone().enqueue(this);
                    return;
                }
                mainHandler.post(() -> callback.onError(Response.<T>error(e, null)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                try {
                    // Every status outside 2xx is an error here, while OkGo sends only 404 and 5xx
                    // to onError and passes other statuses to convertResponse.
                    if (!raw.isSuccessful()) {
                        throw new IOException("HTTP " + raw.code() + " " + raw.message());
                    }
                    // The callback's onStart and onFinish are never called here, while OkGo calls
                    // onStart before the request and onFinish after onSuccess or onError.
                    final T body = callback.convertResponse(raw);
                    mainHandler.post(() -> callback.onSuccess(Response.success(body, raw)));
                } catch (Throwable t) {
                    mainHandler.post(() -> callback.onError(Response.<T>error(t, raw)));
                } finally {
                    raw.close();
                }
            }
        });
    }
}
