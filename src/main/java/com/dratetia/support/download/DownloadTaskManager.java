package com.dratetia.support.download;

import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Runs file downloads on OkDownload, one task a URL, so that a download can be paused by its URL. */
public final class DownloadTaskManager {
    private static final DownloadTaskManager INSTANCE = new DownloadTaskManager();
    private final Map<String, DownloadTask> tasks = new ConcurrentHashMap<>();

    private DownloadTaskManager() {
    }

    public static DownloadTaskManager getInstance() {
        return INSTANCE;
    }

    /** Downloads url into file; the listener hears of it on the main thread. */
    public void startDownload(String url, File file, DownloadListener listener) {
        DownloadTask task = new DownloadTask.Builder(url, file.getParentFile()).setFilename(file.getName()).build();
        tasks.put(url, task);
        task.enqueue(listener);
    }

    /** Stops the download of url, keeping what it has fetched; nothing when there is none. */
    public void pauseDownload(String url) {
        DownloadTask task = tasks.get(url);
        if (task != null) {
            task.cancel();
        }
    }
}
