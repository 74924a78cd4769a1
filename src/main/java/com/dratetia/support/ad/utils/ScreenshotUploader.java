package com.dratetia.support.ad.utils;

import OooO.o000000.OooO0Oo.o00000OO;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.dratetia.support.ad.CLAd;
import com.dratetia.support.ad.api.AdApi;
import com.dratetia.support.ad.api.CLAdUpLoadAPi;
import com.dratetia.support.ad.model.AdResponse;
import com.dratetia.support.cldata.CLData;
import com.dratetia.support.clutils.utils.AndroidUtils;
import com.dratetia.support.clutils.utils.AppStateUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Holds one screenshot file shared by every caller; each save overwrites the same cache file.
 */
public final class ScreenshotUploader {
    public static final ScreenshotUploader instance = new ScreenshotUploader();
    private static File screenshotFile;

    private ScreenshotUploader() {
    }

    private final void postAdLog(String str, String str2, String str3) {
        // Empty or null content is not posted.
        if (str3 == null || OooO.o00000OO.OooOOO0.OooOOO(str3)) {
            return;
        }
        AdApi adApi = (AdApi) CLData.create(AdApi.class);
        String systemUserAgent = AndroidUtils.getSystemUserAgent(CLAd.INSTANCE.getConfig().getApplication());
        o00000OO.OooO0O0(systemUserAgent, "AndroidUtils.getSystemUs…(CLAd.config.application)");
        adApi.postLog(systemUserAgent, AdUrlUtils.instance.buildHeaderParams(), str, str2, str3).OooOO0O(new ScreenshotUploader$PostLogCallback());
    }

    /**
     * Static entry points that let helper callback classes reach private members.
     */
    public static final File saveBitmap(ScreenshotUploader screenshotUploader, Bitmap bitmap, int i) {
        return screenshotUploader.writeBitmapFile(bitmap, i);
    }

    public static final void setScreenshotFile(ScreenshotUploader screenshotUploader, File file) {
        screenshotFile = file;
    }

    public static final void postLog(ScreenshotUploader screenshotUploader, String str, String str2, String str3) {
        screenshotUploader.postAdLog(str, str2, str3);
    }

    private final Bitmap captureView(View view) {
        return ViewSnapshot.capture(view);
    }

    private final File writeBitmapFile(Bitmap bitmap, int i) {
        File cacheDir = CacheDirs.getCacheDir(CLAd.INSTANCE.getConfig().getApplication());
        // A fixed file name means concurrent saves write over each other.
        File file = new File(cacheDir, "splash_temp.jpg");
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            if (bitmap != null) {
                // The output is PNG, so the quality argument is ignored even though the file is
                // named .jpg; a null bitmap still yields an empty file.
                bitmap.compress(Bitmap.CompressFormat.PNG, i, fileOutputStream);
            }
            fileOutputStream.flush();
            fileOutputStream.close();
            return file;
        } catch (IOException unused) {
            // Callers get null on any write failure and must handle the missing file.
            return null;
        }
    }

    private final void uploadScreenshotImage(String str, String str2) {
        File file = screenshotFile;
        // Without a saved screenshot, nothing is uploaded and the callback never runs.
        if (file == null) {
            return;
        }
        Object create = CLData.create(CLAdUpLoadAPi.class);
        o00000OO.OooO0O0(create, "CLData.create(CLAdUpLoadAPi::class.java)");
        OooOO0O.OooO0O0<AdResponse> upload3 = ((CLAdUpLoadAPi) create).upload3(5, RequestBody.create(MediaType.parse("multipart/form-data"), file));
        o00000OO.OooO0O0(upload3, "apiUpLoadImg.upload3(CLA…form-data\"), screenShot))");
        upload3.OooOO0O(new ScreenshotUploader$UploadCallback(str, str2));
    }

    public final void getScreenshotFile() {
        File file;
        file = screenshotFile;
    }

    public final void saveViewScreenshot(View view, Integer num) {
        Bitmap captureView;
        o00000OO.OooO0o(view, "view");
        Context context = view.getContext();
        // Skips capture while the app is in the background, when no quality of at least 1 is
        // given, or when the view yields no bitmap.
        if (AppStateUtils.isBackground(context) || num == null || num.intValue() < 1 || (captureView = captureView(view)) == null) {
            return;
        }
        // Writing and compressing the file happen off the calling thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new ScreenshotUploader$CaptureTask(captureView, num));
    }

    public final void uploadScreenshotLog(String str, String str2) {
        uploadScreenshotImage(str, str2);
    }
}
