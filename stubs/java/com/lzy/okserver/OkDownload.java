/* Stand-in for OkServer (not served by any registry): in-memory registry of download tasks. */
package com.lzy.okserver;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the download tasks by tag until they are removed. Nothing is persisted.
 */
public class OkDownload {

    private static final OkDownload INSTANCE = new OkDownload();

    private final Map<String, DownloadTask> taskMap = new ConcurrentHashMap<>();

    private OkDownload() {
    }

    public static OkDownload getInstance() {
        return INSTANCE;
    }

    /**
     * Creates a task for the request and registers it under tag, replacing any task there.
     */
    public static DownloadTask request(String tag, GetRequest<File> request) {
        // A new task is always made here, replacing any task under tag, while OkDownload returns
        // the task already registered under that tag.
        DownloadTask task = new DownloadTask(tag, request);
        INSTANCE.taskMap.put(tag, task);
        return task;
    }

    public boolean hasTask(String tag) {
        return taskMap.containsKey(tag);
    }

    public DownloadTask getTask(String tag) {
        return taskMap.get(tag);
    }

    /**
     * Unregisters the task, if it is still the one under its tag.
     */
    public void removeTask(DownloadTask task) {
        taskMap.remove(task.getTag(), task);
    }
}
