/*
 * Sends HTTP requests through OkGo and turns each answer into calls on the caller's callbacks.
 * request checks connectivity and dispatches on a method constant to the *_withfail senders. Their
 * OkGo callbacks hand the body to onSuccessBack, which parses a JSON envelope, decrypts its
 * content and chooses success or failure, or they hand errors to onFialBack, which replaces the
 * message of timeout-like exceptions with a fixed network message. The static headKey and
 * headValue, set through setHead on the shared instance, are attached to requests built
 * afterwards. Uploads, plain and task-based downloads, and tag-based cancellation use the same
 * OkGo/OkDownload stack.
 */
package com.fenlanor.zgcore.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.fenlanor.zgcore.jncryptor.JncryptorUtil;
import com.fenlanor.zgcore.utils.acs_utils.AppUtils;
import com.fenlanor.zgcore.utils.acs_utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;
import org.greenrobot.eventbus.EventBus;

/**
 * 用于OKHtttpUtils管理
 */

public class OkHttpUtil {
    /**
     * Method codes accepted by request. The same constants go to HttpCallBackForFail.onFail as its
     * type argument, so that callback can tell which sender failed. The type is -1
     * (HttpCode.NO_NETWORK) when offline and -2 for 400/401/405 envelopes.
     */
    public static final int DEPRECATED_GET_OR_POST = -1;
    public static final int GET = 0;
    public static final int POST = 1;
    public static final int PUT = 2;
    public static final int DELETE = 3;
    //    暂时保留
    public static final int HEAD = 4;
    public static final int OPTIONS = 5;
    public static final int TRACE = 6;
    public static final int PATCH = 7;
    /**
     * Static, so one value serves every caller; requests read it when they are built, which means
     * a later setHead does not change requests already sent.
     */
    public static String headKey;
    public static String headValue;

    /**
     * An instance method that writes the static header fields; call it on getInstance() before the
     * requests that need the header.
     */
    public void setHead(String key, String head) {
        headKey = key;
        headValue = head;
    }

    private OkHttpUtil() {
    }

    private static OkHttpUtil okHttpUtil;


    /**
     * Lazily creates the shared instance, checking again inside the class lock so that threads
     * racing past the first null check do not each build one.
     */
    public static OkHttpUtil getInstance() {
        if (okHttpUtil == null) {
            synchronized (OkHttpUtil.class) {
                if (okHttpUtil == null) {
                    okHttpUtil = new OkHttpUtil();
                }

            }
        }
        return okHttpUtil;
    }

    /**
     * Entry point for asynchronous requests: it logs the url and params under id, then routes to
     * the sender for method when the network is up. Offline, both callbacks get NO_NETWORK and a
     * fixed network message, and nothing is sent.
     */
    public <T> void request(final Object id, int method, String url, Map<String, String> params,
                            final HttpCallBack<T> httpCallBack, final HttpCallBackForFail httpCallBackForFail) {
        // "" + id turns a null id into the text null instead of throwing.
        LogUtil.write("" + id, "request url:" + url);
        if (params != null) {
            LogUtil.write("" + id, "request param:" + params.toString());
        }
        if (AppUtils.networkAvailable()) {
            switch (method) {
                case GET:

                    get_withfail(id, url, params, httpCallBack, httpCallBackForFail);

                    break;
                case POST:
                    post_withfail(id, url, params, httpCallBack, httpCallBackForFail);
                    break;
                case PUT:
                    put_withfail(id, url, params, httpCallBack, httpCallBackForFail);
                    break;
                case DELETE:
                    delete_withfail(id, url, params, httpCallBack, httpCallBackForFail);
                    break;
                // These methods, and any unknown value such as DEPRECATED_GET_OR_POST, fall
                // through silently: nothing is sent and no callback is ever invoked.
                case HEAD:
                    break;
                case OPTIONS:
                    break;
                case TRACE:
                    break;
                case PATCH:
                    break;
                default:
                    break;
            }
        } else {
            // No exception is passed, so onFialBack keeps this message as it is; the fail callback
            // receives NO_NETWORK as both its code and its type.
            onFialBack(httpCallBack, id, HttpCode.NO_NETWORK, "网络异常，请检查网络", null);
            httpCallBackForFail.onFail(id, HttpCode.NO_NETWORK, "网络异常，请检查网络", HttpCode.NO_NETWORK);

        }

    }


    /**
     * GET sender. tag is handed to OkGo, so cancelTag(tag) can abort the call, and it is also the
     * id reported to both callbacks.
     */
    public <T> void get_withfail(final Object tag, String url, Map<String, String> params,
                                 final HttpCallBack<T> httpCallBack, final HttpCallBackForFail httpCallBackForFail) {

        // TextUtils.isEmpty treats null and "" alike, so a GET sent before setHead, or with an
        // empty value, carries no header.
        if (TextUtils.isEmpty(headValue)) {

            OkGo.<String>get(url).tag(tag).params(params).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    // The raw body goes to onSuccessBack, which decides the outcome from the
                    // envelope's code rather than from the HTTP status.
                    onSuccessBack(httpCallBack, tag, response.body(), httpCallBackForFail);
                }

                @Override
                public void onError(Response<String> response) {
                    // Both callbacks get the HTTP status code. onFialBack may swap the exception
                    // message for the network text, while the fail callback always gets the raw
                    // message with GET as its type.
                    onFialBack(httpCallBack, tag, response.code(), response.getException().getMessage(), response.getException());
                    httpCallBackForFail.onFail(tag, response.code(), response.getException().getMessage(), GET);
                }
            });

        } else {
            OkGo.<String>get(url).headers(headKey, headValue)
                    .tag(tag).params(params).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    onSuccessBack(httpCallBack, tag, response.body(), httpCallBackForFail);
                }

                @Override
                public void onError(Response<String> response) {
                    // Only this headered branch swallows a NullPointerException raised while
                    // reporting the error, so neither callback, or only the first one, may have
                    // run.
                    try {
                        onFialBack(httpCallBack, tag, response.code(), response.getException().getMessage(), response.getException());
                        httpCallBackForFail.onFail(tag, response.code(), response.getException().getMessage(), GET);
                    } catch (NullPointerException e) {

                    }

                }
            });
        }


    }

    /**
     * POST sender. Unlike get_withfail, it always calls headers(headKey, headValue), even before
     * setHead or when the value is empty. Errors report POST as the fail type.
     */
    public <T> void post_withfail(final Object tag, String url, Map<String, String> params,
                                  final HttpCallBack<T> httpCallBack, final HttpCallBackForFail httpCallBackForFail) {

        OkGo.<String>post(url).headers(headKey, headValue)
                .tag(tag).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                onSuccessBack(httpCallBack, tag, response.body(),httpCallBackForFail);
            }

            @Override
            public void onError(Response<String> response) {
                onFialBack(httpCallBack, tag, response.code(), response.getException().getMessage(), response.getException());
                httpCallBackForFail.onFail(tag, response.code(), response.getException().getMessage(), POST);

            }

        });
    }

    /**
     * Same flow as post_withfail but with a DELETE request; errors report DELETE as the fail type.
     */
    public <T> void delete_withfail(final Object tag, String url, Map<String, String> params,
                                    final HttpCallBack<T> httpCallBack, final HttpCallBackForFail httpCallBackForFail) {

        OkGo.<String>delete(url).headers(headKey, headValue)
                .tag(tag).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                onSuccessBack(httpCallBack, tag, response.body(),httpCallBackForFail);
            }

            @Override
            public void onError(Response<String> response) {
                onFialBack(httpCallBack, tag, response.code(), response.getException().getMessage(), response.getException());
                httpCallBackForFail.onFail(tag, response.code(), response.getException().getMessage(), DELETE);

            }

        });
    }

    /**
     * Same flow as post_withfail but with a PUT request; errors report PUT as the fail type.
     */
    public <T> void put_withfail(final Object tag, String url, Map<String, String> params,
                                 final HttpCallBack<T> httpCallBack, final HttpCallBackForFail httpCallBackForFail) {

        OkGo.<String>put(url).headers(headKey, headValue)
                .tag(tag).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                onSuccessBack(httpCallBack, tag, response.body(),httpCallBackForFail);
            }

            @Override
            public void onError(Response<String> response) {
                onFialBack(httpCallBack, tag, response.code(), response.getException().getMessage(), response.getException());
                httpCallBackForFail.onFail(tag, response.code(), response.getException().getMessage(), PUT);

            }

        });
    }

    /**
     * Posts file as the parameter named key, with the shared header. onSuccessBack gets a null
     * fail callback, so 400/401/405 envelopes only reach EventBus. The file is deleted after
     * either outcome, so pass a copy if it must survive.
     */
    public <T> void upLoadFile(final Object tag, String url, String key, final File file, final HttpCallBack httpCallBack) {

        OkGo.<String>post(url).tag(tag)
                .headers(headKey, headValue)
                .params(key, file).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                onSuccessBack(httpCallBack, tag, response.body(), null);
                // Deletion happens only after onSuccessBack returns, so the callbacks can still
                // read the file.
                file.delete();
            }

            @Override
            public void onError(Response<String> response) {

                onFialBack(httpCallBack, tag, response.code(), response.getException().getMessage(), response.getException());
                file.delete();

            }

            @Override
            public void uploadProgress(Progress progress) {
                // Upload progress is only logged; the callback is never told about it.
                LogUtil.e("uploadProgress", progress.fraction + "");
            }
        });

    }

    /**
     * Downloads by POSTing to url with no params or header, and saves the body as fileName under
     * path through OkGo's FileCallback. Success reaches the callback only when the saved file
     * exists (see onFileSuccessBack).
     */
    public <T> void download(final Object tag, String url, String path, String fileName, final HttpFileCallBack httpCallBack) {

        ((PostRequest) OkGo.<String>post(url).tag(tag)).execute(new FileCallback(path, fileName) {
            @Override
            public void onSuccess(Response<File> response) {
                onFileSuccessBack(httpCallBack, tag, response.body());
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                onFialBack(httpCallBack, tag, response.code(), response.getException().getMessage(), response.getException());
            }

            @Override
            public void downloadProgress(Progress progress) {
                super.downloadProgress(progress);
                LogUtil.e(tag + "", progress.toString());
                // The id argument is the constant 0, not tag, so callers that share one callback
                // cannot tell downloads apart by it.
                httpCallBack.inProgress(progress.fraction, progress.totalSize, 0);

            }
        });
    }


    /**
     * Blocking POST with no header that returns the raw okhttp3 Response. On Android it must not
     * run on the main thread, and the caller must close the response.
     */
    public okhttp3.Response syncDownload(final Object tag, String url) throws IOException {

        return OkGo.<String>post(url).tag(tag).execute();

    }

    /**
     * Creates an OkDownload task keyed by tag.toString(), stores it with save() and starts it. An
     * existing task with the same key is removed first with remove(true), so a repeat call starts
     * that download over.
     */
    public DownloadTask downloadTask(final Object tag, String url, String path, String fileName, final HttpFileCallBack httpCallBack) {
        // Tags whose toString() values collide share one key, so the later call replaces the
        // earlier download.
        if (OkDownload.getInstance().hasTask(tag.toString())) {
            OkDownload.getInstance().getTask(tag.toString()).remove(true);
        }

        GetRequest<File> request = OkGo.<File>get(url);
        DownloadTask downloadTask = OkDownload.request(tag.toString(), request)
                .folder(path)
                .fileName(fileName)
                .save()
                .register(new DownloadListener(tag) {
                    @Override
                    public void onStart(Progress progress) {
                    }

                    @Override
                    public void onProgress(Progress progress) {

                        httpCallBack.inProgress(progress.fraction, progress.totalSize, 0);
                    }

                    @Override
                    public void onError(Progress progress) {
                        // Errors report code 0 with the literal message onError; onFialBack still
                        // swaps in the network text when progress.exception is timeout-like.
                        onFialBack(httpCallBack, tag, 0, "onError", progress.exception);
                    }

                    @Override
                    public void onFinish(File file, Progress progress) {
                        // Reported only if the finished file exists; otherwise no callback fires
                        // at all.
                        onFileSuccessBack(httpCallBack, tag, file);

                    }

                    @Override
                    public void onRemove(Progress progress) {

                    }
                });
        // The task is already started when it is returned, so the caller gets a running task.
        downloadTask.start();
        return downloadTask;
    }

    /**
     * Forwards a failure to the typed callback. It logs the raw message under id, then calls
     * onFail with code unchanged, replacing the message with the fixed network text when
     * isNetWorkTimeOut accepts e. A null e keeps stringErr.
     */
    private <T> void onFialBack(final HttpCallBack<T> httpCallBack,
                                final Object id, final int code,
                                final String stringErr, final Throwable e) {

        // A null callback makes the whole report a no-op, including the log line.
        if (httpCallBack == null) {
            return;
        }

        LogUtil.write("" + id, "response:" + stringErr);

        if (e != null && isNetWorkTimeOut(e)) {

            httpCallBack.onFail(id,
                    code,
                    "网络异常，请检查网络");
        } else {
            httpCallBack.onFail(id,
                    code,
                    stringErr);
        }

    }

    /**
     * Uses instanceof on the exception itself, so subclasses count but causes are not inspected.
     * Despite the name, it also accepts IllegalArgumentException, UnsupportedEncodingException and
     * SSL handshake failures.
     */
    private boolean isNetWorkTimeOut(final Throwable detail) {
        if (detail instanceof IllegalArgumentException) {

            return true;
        }
        if (detail instanceof ConnectTimeoutException) {

            return true;
        }
        if (detail instanceof SocketTimeoutException) {

            return true;
        }
        if (detail instanceof UnsupportedEncodingException) {

            return true;
        }

        if (detail instanceof UnknownHostException) {
            // Side effect: every time an unresolved host is classified, the string
            // UnknownHostException is posted to subscribers of the default EventBus.
            EventBus.getDefault().post("UnknownHostException");
            return true;
        }

        if (detail instanceof SSLHandshakeException) {

            return true;
        }

        return false;
    }

    /**
     * Reports success with the fixed code 200 only when file is non-null and exists; a missing
     * file produces neither success nor failure.
     */
    private void onFileSuccessBack(final HttpFileCallBack httpCallBack,
                                   final Object id, File file) {


        if (file != null && file.exists()) {

            httpCallBack.onSuccess(id,
                    200,
                    file);
        }


    }

    /**
     * Decides the outcome of a text response from its JSON envelope. Code 200 delivers decrypted
     * content as text or parsed into the callback's type. 400, 401 and 405 go only to EventBus and
     * the fail callback, never to httpCallBack. Any other code reaches httpCallBack.onFail with
     * the envelope's code and msg.
     */
    private <T> void onSuccessBack(final HttpCallBack<T> httpCallBack,
                                   final Object id,
                                   final String response, HttpCallBackForFail failCallBack) {

        if (httpCallBack == null) {
            return;
        }

        try {
            // A callback whose class does not directly extend a parameterized HttpCallBack
            // throws here and is reported through onFail.
            Type tType = getTType(httpCallBack.getClass());
            // The body must be a JSON envelope whose code, msg and content fields decide the
            // outcome. An empty body gives a null result, which fails as a parse error.
            OkHttpResult result = JSON.parseObject(response, OkHttpResult.class);

            if (result != null) {
                // Example: an envelope with code 401 posts EventBusBean(id, 10001, null) and, when
                // present, calls failCallBack.onFail(id, 10001, "", -2); httpCallBack hears
                // nothing.
                switch (result.getCode()) {
                    case 400:
                    case 401:
                        EventBus.getDefault().post(new EventBusBean<String>(
                                id,
                                10001,
                                null
                        ));
                        if (failCallBack != null) {
                            // The fail callback gets the same type for 400/401 and 405.
                            failCallBack.onFail(id, 10001, "", HttpCode.PARSE_JSON_ERR);
                        }
                        break;
                    case 405:
                        LogUtil.d(id + "", "response: " + result.getCode() + "   "
                                + result.getMsg());

                        // Unlike 400/401, which post null, 405 decrypts the content and posts it,
                        // after JncryptorUtil.unicodeToString, as the event's payload.
                        String content = JncryptorUtil.decryptData(result.getContent());
                        content = JncryptorUtil.unicodeToString(content);
                        EventBus.getDefault().post(new EventBusBean<String>(id, 10001, content));
                        if (failCallBack != null) {
                            failCallBack.onFail(id, 10001, "", HttpCode.PARSE_JSON_ERR);
                        }
                        break;
                    case 200:
                        // Goes through the same two JncryptorUtil steps as 405 before any typing;
                        // if decryption throws, the outer catch reports PARSE_JSON_ERR.
                        String decrypted = JncryptorUtil.decryptData(result.getContent());
                        decrypted = JncryptorUtil.unicodeToString(decrypted);
                        LogUtil.d(id + "", decrypted);
                        HttpCallBack<String> callBack;
                        // The identity check works because getTType returns String.class itself
                        // for HttpCallBack<String>, which then gets the decrypted text unparsed.
                        if (tType == String.class) {
                            callBack = (HttpCallBack<String>) httpCallBack;
                            LogUtil.d(id + "", "response: " + result.getCode() + "   "
                                    + result.getMsg());
                            callBack.onSuccess(id, result.getCode(), decrypted);
                        } else {
                            try {
                                // fastjson maps the text into tType, which may itself be generic,
                                // such as List<User>. A malformed body fails here and is reported
                                // by the inner catch with the parser's message.
                                T parsed = JSON.parseObject(decrypted, tType);

                                LogUtil.d(id + "", "response: " + result.getCode() + "   "
                                        + result.getMsg());
                                httpCallBack.onSuccess(id, result.getCode(),
                                        parsed);
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtil.d(id + "", "response: " + result.getCode() + "   "
                                        + result.getMsg());
                                httpCallBack.onFail(id, HttpCode.PARSE_JSON_ERR,
                                        e.getMessage());
                            }
                        }
                        break;
                    default:
                        LogUtil.d(id + "", "response: " + result.getCode() + "   "
                                + result.getMsg());
                        // Example: an envelope with code 500 and msg "busy" reaches
                        // httpCallBack.onFail(id, 500, "busy").
                        httpCallBack.onFail(id, result.getCode(),
                                result.getMsg());
                }

            } else {
                httpCallBack.onFail(id, HttpCode.PARSE_JSON_ERR, "empty response");
            }

        } catch (Exception e) {
            // Also catches exceptions thrown from inside httpCallBack.onSuccess, so onFail can
            // follow an onSuccess that has already partly run.
            httpCallBack.onFail(id, HttpCode.PARSE_JSON_ERR, e.getMessage());

        }
    }

    /**
     * Cancels pending OkGo calls created with the same tag object; the id passed to request is
     * that tag.
     */
    public void cancelTag(Object tag) {
        OkGo.getInstance().cancelTag(tag);
    }

    // 获取泛型类型的class
    private Type getTType(Class<?> clazz) {
        // Only the direct superclass is read. An anonymous new HttpCallBack<User>(){} gives User.
        // A raw callback, or a subclass of such a subclass, has a non-parameterized superclass,
        // so the cast throws and onSuccessBack reports it through onFail.
        Type superClass = clazz.getGenericSuperclass();
        // For a plain argument such as String, types[0] is that Class; for a generic one such as
        // List<User>, it is a ParameterizedType that fastjson can still parse into.
        Type[] types = ((ParameterizedType) superClass)
                .getActualTypeArguments();
        if (types != null && types.length > 0) {
            return types[0];
        }
        return null;
    }

    /**
     * Blocking DELETE that returns the raw okhttp3 Response, which the caller must close. Like
     * get_withfail, it adds the header only when headValue is non-empty, and it logs only the
     * header's key.
     */
    private okhttp3.Response syncDelete(final Object tag, String url, Map<String, String> params) throws IOException {

        if (TextUtils.isEmpty(headValue)) {

            return OkGo.delete(url).tag(tag).params(params).execute();
        } else {
            LogUtil.write("" + tag, "request header:" + headKey);

            return OkGo.delete(url).headers(headKey, headValue)
                    .tag(tag).params(params).execute();
        }
    }

    /**
     * Blocking PUT with the same header rule and logging as syncDelete.
     */
    private okhttp3.Response syncPut(final Object tag, String url, Map<String, String> params) throws IOException {

        if (TextUtils.isEmpty(headValue)) {

            return OkGo.put(url).tag(tag).params(params).execute();
        } else {
            LogUtil.write("" + tag, "request header:" + headKey);

            return OkGo.put(url).headers(headKey, headValue)
                    .tag(tag).params(params).execute();
        }
    }

    /**
     * Blocking POST with the same header rule and logging as syncDelete; unlike syncDownload, it
     * sends params.
     */
    private okhttp3.Response syncPost(final Object tag, String url, Map<String, String> params) throws IOException {

        if (TextUtils.isEmpty(headValue)) {

            return OkGo.post(url).tag(tag).params(params).execute();
        } else {
            LogUtil.write("" + tag, "request header:" + headKey);

            return OkGo.post(url).headers(headKey, headValue)
                    .tag(tag).params(params).execute();
        }


    }

    /**
     * Blocking GET with the same header rule and logging as syncDelete; the caller must close the
     * returned Response.
     */
    private okhttp3.Response syncGet(final Object tag, String url, Map<String, String> params) throws IOException {

        if (TextUtils.isEmpty(headValue)) {

            return OkGo.get(url).tag(tag).params(params).execute();
        } else {
            LogUtil.write("" + tag, "request header:" + headKey);

            return OkGo.get(url).headers(headKey, headValue)
                    .tag(tag).params(params).execute();
        }


    }
}
