package org.cocos2dx.javascript.utils;

import android.content.Context;
import android.content.Intent;

import com.dratetia.support.compat.file.FileCompat;
import com.dratetia.support.download.DownloadTaskManager;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener2;

import java.io.File;

/** Downloads an APK in the background and offers it for installing when it is complete. */
public final class DownloadUtil {
    private DownloadUtil() {
    }

    /** Downloads url into the app's cache as "title.apk"; once complete, the installer is started with it. */
    public static void downloadFile(Context context, String url, String title) {
        Context app = context.getApplicationContext();
        File file = new File(app.getExternalCacheDir(), "downloads/" + title + ".apk");
        DownloadTaskManager.getInstance().startDownload(url, file, new DownloadListener2() {
            @Override
            public void taskStart(DownloadTask task) {
            }

            @Override
            public void taskEnd(DownloadTask task, EndCause cause, Exception realCause) {
                if (cause != EndCause.COMPLETED) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                FileCompat.setIntentDataAndType(app, file, intent, "application/vnd.android.package-archive", false);
                if (intent.resolveActivity(app.getPackageManager()) != null) {
                    app.startActivity(intent);
                }
            }
        });
    }
}
