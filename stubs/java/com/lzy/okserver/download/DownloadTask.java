/* Stand-in for OkServer (not served by any registry): downloads a GET request into folder/fileName. */
package com.lzy.okserver.download;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the request on okhttp's threads and reports to the registered listeners on the main
 * thread. Once removed, a task reports nothing but onRemove.
 */
public class DownloadTask {

    private final String tag;
    private final GetRequest<File> request;
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String folder;
    private String fileName;
    private Progress progress = new Progress();
    private volatile boolean removed;

    public DownloadTask(String tag, GetRequest<File> request) {
        this.tag = tag;
        this.request = request;
    }

    public String getTag() {
        return tag;
    }

    public DownloadTask folder(String folder) {
        this.folder = folder;
        return this;
    }

    public DownloadTask fileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    /**
     * Tasks live in memory only, so there is nothing to save.
     */
    public DownloadTask save() {
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        listeners.add(listener);
        return this;
    }

    /**
     * Starts the download. The request is tagged with this task so that remove can cancel it.
     */
    public void start() {
        // Nothing stops a second start while one is running, so it starts another download, while
        // OkServer's task ignores start while it is waiting or loading.
        mainHandler.post(() -> {
            if (!removed) {
                for (DownloadListener listener : listeners) {
                    listener.onStart(progress);
                }
            }
        });
        // The file is always fetched from its first byte, while OkServer's task resumes a partly
        // downloaded file from its saved progress.
        request.tag(this).execute(new FileCallback(folder, fileName) {
            @Override
            public void downloadProgress(Progress p) {
                if (!removed) {
                    progress = p;
                    for (DownloadListener listener : listeners) {
                        listener.onProgress(p);
                    }
                }
            }

            @Override
            public void onSuccess(Response<File> response) {
                if (!removed) {
                    for (DownloadListener listener : listeners) {
                        listener.onFinish(response.body(), progress);
                    }
                }
            }

            @Override
            public void onError(Response<File> response) {
                if (!removed) {
                    progress.exception = response.getException();
                    for (DownloadListener listener : listeners) {
                        listener.onError(progress);
                    }
                }
            }
        });
    }

    /**
     * Cancels the download, unregisters the task and, if asked, deletes folder/fileName.
     */
    public void remove(boolean deleteFile) {
        removed = true;
        OkGo.getInstance().cancelTag(this);
        OkDownload.getInstance().removeTask(this);
        if (deleteFile && folder != null && fileName != null) {
            new File(folder, fileName).delete();
        }
        mainHandler.post(() -> {
            for (DownloadListener listener : listeners) {
                listener.onRemove(progress);
            }
        });
    }
}
