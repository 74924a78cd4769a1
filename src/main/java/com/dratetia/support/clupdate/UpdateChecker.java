package com.dratetia.support.clupdate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.dratetia.support.clutils.utils.AndroidUtils;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Asks the update server whether a newer release is offered for this app's version code. The server answers 200 with
 * an UpdateResponse when one is, 204 when none is.
 */
public final class UpdateChecker {
    private static final String TEST_HOST = "http://update-test.example";
    private static final String RELEASE_HOST = "https://update.example";
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static boolean testEnvironment;

    private UpdateChecker() {
    }

    /** The test environment asks the plain-http test host. */
    public static void setTestEnvironment(boolean test) {
        testEnvironment = test;
    }

    /** Asks off the main thread; the callback hears of an offered update on the main thread, and of nothing else. */
    public static void checkUpdate(FragmentActivity activity, String deviceId, UpdateCallback callback) {
        Context context = activity.getApplicationContext();
        HttpUrl url = HttpUrl.get((testEnvironment ? TEST_HOST : RELEASE_HOST) + "/update/check").newBuilder()
                .addQueryParameter("packageName", context.getPackageName())
                .addQueryParameter("versionCode", String.valueOf(AndroidUtils.getVersionCode(context)))
                .addQueryParameter("channel", AndroidUtils.getChannel(context))
                .addQueryParameter("deviceId", deviceId)
                .build();
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (ResponseBody body = response.body()) {
                    if (response.code() != 200) {
                        return;
                    }
                    UpdateResponse update = new Gson().fromJson(body.string(), UpdateResponse.class);
                    new Handler(Looper.getMainLooper()).post(() -> callback.onUpdateReturned(update));
                }
            }
        });
    }
}
