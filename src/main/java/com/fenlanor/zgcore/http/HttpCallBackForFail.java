/*
 * Receives a failure plus an int type that names the failed step or request method.
 */
package com.fenlanor.zgcore.http;

public abstract class HttpCallBackForFail {


    public abstract void onFail(Object id, int responseCode, String msg,int type);
}
