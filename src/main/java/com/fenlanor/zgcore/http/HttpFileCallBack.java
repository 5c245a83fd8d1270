/*
 * Callback for file downloads: a File on success, plus an optional progress hook whose default
 * body does nothing.
 */
package com.fenlanor.zgcore.http;

import java.io.File;

public abstract class HttpFileCallBack extends HttpCallBack<File> {
    public abstract void onSuccess(Object id, int responseCode, File object);

    public abstract void onFail(Object id, int responseCode, String msg);

    public void inProgress(float progress, long total, int id) {

    }
}
