/*
 * Receives a request's outcome: a typed result on success, or a failure message.
 */
package com.fenlanor.zgcore.http;

public abstract class HttpCallBack<T> {

    public abstract void onSuccess(Object id, int responseCode, T object);

    public abstract void onFail(Object id, int responseCode, String msg);

}
