/* Stand-in for Fetch (com.tonyodev.fetch2, a download library that no registry serves): only what the app calls. */
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch2core.FetchObserver;
import com.tonyodev.fetch2core.Func;
import com.tonyodev.fetch2core.Reason;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads requests through the configured OkHttp client into their files, at most the configured number at once.
 * Observers of a download hear of each change of its percentage on the main thread, the last one (100) once the file
 * is complete; a failed download goes to the enqueue call's error Func, on the main thread too.
 */
public final class Fetch {
    private final OkHttpClient client;
    private final ExecutorService executor;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<Integer, List<FetchObserver<Download>>> observers = new ConcurrentHashMap<>();

    private Fetch(FetchConfiguration configuration) {
        client = configuration.downloader.getClient();
        executor = Executors.newFixedThreadPool(configuration.concurrentLimit, runnable -> {
            Thread thread = new Thread(runnable, "fetch");
            thread.setDaemon(true);
            return thread;
        });
    }

    public static Fetch getInstance(FetchConfiguration configuration) {
        return new Fetch(configuration);
    }

    public Fetch attachFetchObserversForDownload(int id, FetchObserver<Download> observer) {
        observers.computeIfAbsent(id, key -> new CopyOnWriteArrayList<>()).add(observer);
        return this;
    }

    public Fetch enqueue(Request request, Func<Request> onEnqueued, Func<Error> onError) {
        executor.execute(() -> download(request, onError));
        if (onEnqueued != null) {
            main.post(() -> onEnqueued.call(request));
        }
        return this;
    }

    /**
     * The request's priority and network type are never read and nothing is stored, so a download
     * starts as soon as a pool thread is free and can't be paused or resumed. Fetch itself orders
     * its queue by priority and keeps downloads in its database.
     */
    private void download(Request request, Func<Error> onError) {
        okhttp3.Request.Builder http = new okhttp3.Request.Builder().url(request.url);
        for (Map.Entry<String, String> header : request.headers.entrySet()) {
            http.addHeader(header.getKey(), header.getValue());
        }
        try (Response response = client.newCall(http.build()).execute()) {
            if (!response.isSuccessful()) {
                // In this stub a failed download goes to the enqueue call's error Func. In Fetch,
                // that Func hears only of a failed enqueue, and download failures reach its
                // listeners and observers.
                fail(onError, Error.REQUEST_NOT_SUCCESSFUL);
                return;
            }
            ResponseBody body = response.body();
            long total = body.contentLength();
            File file = new File(request.file);
            file.getParentFile().mkdirs();
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int shown = -2;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    int progress = total > 0 ? (int) (done * 100 / total) : -1;
                    if (progress != shown && progress < 100) {
                        shown = progress;
                        report(request.getId(), progress, Reason.DOWNLOAD_PROGRESS_CHANGED);
                    }
                }
            }
            report(request.getId(), 100, Reason.DOWNLOAD_COMPLETED);
        } catch (IOException e) {
            fail(onError, Error.UNKNOWN_IO_ERROR);
        }
    }

    private void report(int id, int progress, Reason reason) {
        Download download = new Download(progress);
        main.post(() -> {
            List<FetchObserver<Download>> list = observers.get(id);
            if (list != null) {
                for (FetchObserver<Download> observer : list) {
                    observer.onChanged(download, reason);
                }
            }
        });
    }

    private void fail(Func<Error> onError, Error error) {
        if (onError != null) {
            main.post(() -> onError.call(error));
        }
    }
}
