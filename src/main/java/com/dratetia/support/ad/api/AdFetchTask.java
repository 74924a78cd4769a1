/*
 * Fetches one ad URL and reports the result to an AdFetchCallback on the main thread. run() builds
 * the request with OkHttp and calls execute(), which blocks, so run() belongs on a worker thread.
 * The JSON body is parsed with Gson into an AdFetchResponse. The result is then posted to
 * AdMainThread's handler, either as OnSuccess or as onFailed. The callback field is shared between
 * the worker and the posted runnables, so calling clearCallback() before a failure runnable runs
 * makes that failure silent.
 */
package com.dratetia.support.ad.api;

import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.model.AdFetchResponse;
import com.dratetia.support.ad.utils.AdMainThread;
import com.dratetia.support.ad.utils.AdUrlUtils;
import com.dratetia.support.clutils.utils.AndroidUtils;
import com.dratetia.support.clutils.utils.IoUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class AdFetchTask implements Runnable {

    /**
     * Not final so clearCallback() can drop it, and it may be null from the start. The failure
     * runnables read it when they run on the main thread, not when they are posted.
     */
    private AdFetchCallback callback;
    private final String url;

    public AdFetchTask(String url, AdFetchCallback callback) {
        Intrinsics.checkNotNullParameter(url, "url");
        this.url = url;
        this.callback = callback;
    }

    /**
     * Static accessor that the anonymous runnables use to read the current callback, which may
     * have been cleared in the meantime.
     */
    public static final AdFetchCallback getCallback(AdFetchTask task) {
        return task.callback;
    }

    public final void clearCallback() {
        callback = null;
    }

    @Override
    public void run() {
        // A blank URL ends the task with no callback at all, neither success nor failure.
        if (StringsKt.isBlank(this.url)) {
            return;
        }
        try {
            String newUrl = url;
            // Only Dratetia URLs get the common params, so third-party URLs are sent as given.
            if (AdUrlUtils.INSTANCE.isTrustedUrl(url)) {
                newUrl = AdUrlUtils.INSTANCE.appendCommonParams(url);
            }
            OkHttpClient client = AdHttp.INSTANCE.getClient();
            Response response = client.newCall(new Request.Builder()
                    .url(newUrl)
                    .addHeader("User-Agent", AndroidUtils.defaultUserAgent(AdManager.INSTANCE.getConfig().getContext()))
                    .addHeader("connection", "close")
                    .build()).execute();
            // An empty body parses to null, which is a failure.
            AdFetchResponse adResponse = AdHttp.INSTANCE.getGson().fromJson(response.body() == null ? null : response.body().string(), AdFetchResponse.class);
            // Success needs a parsed response, ret equal to 0 and non-null data. Anything else,
            // for example ret 1 with data present, is reported as onFailed.
            if (adResponse != null && adResponse.getRet() == 0 && adResponse.getData() != null) {
                AdMainThread.getHandler().post(new OnSuccess(adResponse, this));
            } else {
                AdMainThread.getHandler().post(new Runnable() {
                    @Override
                    public final void run() {
                        AdFetchCallback callback = AdFetchTask.getCallback(AdFetchTask.this);
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }
                });
            }
            // The body has already been read into a string, so closing the response here loses
            // nothing.
            IoUtils.closeQuietly(response);
        } catch (Exception e) {
            // Any exception from building the URL, the network call or parsing is reported the
            // same way as a bad response.
            AdMainThread.getHandler().post(new Runnable() {
                @Override
                public final void run() {
                    AdFetchCallback callback = AdFetchTask.getCallback(AdFetchTask.this);
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            });
        }
    }
}
