/*
 * Captures a view as an image and later uploads it with a log entry. saveViewScreenshot takes the
 * bitmap on the calling thread, then writes it on AsyncTask's thread pool to a fixed cache file
 * kept in a static field. uploadScreenshotLog sends that file as a multipart upload; when the
 * reply carries an id, a log post ties that id to the given ad id and extra. The upload uses
 * whatever file the last finished write left, so a save must complete before its upload, and each
 * save overwrites the same file.
 */
package com.dratetia.support.ad.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.api.AdApi;
import com.dratetia.support.ad.api.CLAdUploadApi;
import com.dratetia.support.ad.model.UploadResponse;
import com.dratetia.support.data.CLData;
import com.dratetia.support.clutils.utils.AndroidUtils;
import com.dratetia.support.clutils.utils.AppStateUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ScreenshotUploader {
    public static final ScreenshotUploader instance = new ScreenshotUploader();
    /**
     * Written from a pool thread by CaptureTask and read by uploadScreenshotImage. It is null
     * before the first write and after a failed write.
     */
    private static File screenshotFile;

    private ScreenshotUploader() {
    }

    private final void postAdLog(String id, String extra, String content) {
        // An upload reply without an id therefore posts no log.
        if (content == null || StringsKt.isBlank(content)) {
            return;
        }
        AdApi adApi = CLData.create(AdApi.class);
        String systemUserAgent = AndroidUtils.defaultUserAgent(AdManager.INSTANCE.getConfig().getApplication());
        Intrinsics.checkNotNullExpressionValue(systemUserAgent, "AndroidUtils.defaultUserAgent(AdManager.INSTANCE.getConfig().getApplication())");
        // PostLogCallback ignores the reply.
        adApi.postLog(systemUserAgent, AdUrlUtils.INSTANCE.buildHeaderParams(), id, extra, content).enqueue(new PostLogCallback());
    }

    private final Bitmap captureView(View view) {
        return ViewSnapshot.capture(view);
    }

    private final File writeBitmapFile(Bitmap bitmap, int quality) {
        File cacheDir = CacheDirs.getCacheDir(AdManager.INSTANCE.getConfig().getApplication());
        // The name is fixed, so each write replaces the previous screenshot.
        File file = new File(cacheDir, "splash_temp.jpg");
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            // A null bitmap still produces an empty file, which is returned and later uploaded.
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, quality, fileOutputStream);
            }
            fileOutputStream.flush();
            return file;
        } catch (IOException unused) {
            // Returning null clears screenshotFile, so a later upload does nothing.
            return null;
        }
    }

    private final void uploadScreenshotImage(String id, String extra) {
        File file = screenshotFile;
        if (file == null) {
            return;
        }
        CLAdUploadApi uploadApi = CLData.create(CLAdUploadApi.class);
        // The whole file goes as the request body.
        Call<UploadResponse> call = uploadApi.upload(5, RequestBody.create(MediaType.parse("multipart/form-data"), file));
        call.enqueue(new UploadCallback(id, extra));
    }

    public final void saveViewScreenshot(View view, Integer quality) {
        Bitmap bitmap;
        Intrinsics.checkNotNullParameter(view, "view");
        Context context = view.getContext();
        // Capture is skipped when the app is in the background, when quality is null or below 1,
        // or when the view yields no bitmap. The checks run in that order, so no bitmap is taken
        // unless the earlier ones pass.
        if (AppStateUtils.isBackground(context) || quality == null || quality.intValue() < 1 || (bitmap = captureView(view)) == null) {
            return;
        }
        // Only the file write leaves the calling thread; the capture above runs on it.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new CaptureTask(bitmap, quality));
    }

    public final void uploadScreenshotLog(String id, String extra) {
        // Uploads whatever file the last finished save left.
        uploadScreenshotImage(id, extra);
    }

    /** The log's reply: nothing waits for it. */
    static final class PostLogCallback implements Callback<String> {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
        }
    }

    /** The upload's reply: the uploaded screenshot's id goes to the log of the ad (id) with its extra. */
    static final class UploadCallback implements Callback<UploadResponse> {
        private final String id;
        private final String extra;

        UploadCallback(String id, String extra) {
            this.id = id;
            this.extra = extra;
        }

        @Override
        public void onResponse(Call<UploadResponse> call, Response<UploadResponse> response) {
            // Retrofit gives a null body for unsuccessful responses, so those post nothing.
            UploadResponse reply = response.body();
            if (reply != null) {
                instance.postAdLog(id, extra, reply.getId());
            }
        }

        @Override
        public void onFailure(Call<UploadResponse> call, Throwable t) {
        }
    }

    /** Writes the captured view to the screenshot file, at the given quality, and keeps the file for the upload. */
    static final class CaptureTask implements Runnable {
        private final Bitmap bitmap;
        private final Integer quality;

        CaptureTask(Bitmap bitmap, Integer quality) {
            this.bitmap = bitmap;
            this.quality = quality;
        }

        @Override
        public void run() {
            // Replaces the shared file reference once writing ends.
            screenshotFile = instance.writeBitmapFile(bitmap, quality);
        }
    }
}
