/*
 * Stand-in for Baidu's ad SDK (com.baidu.mobad.feeds), which no registry serves: loads the feed ad of a placement: the one that its data file (baidu_native.json) gives for the
 * placement, on the main thread as a network answer would arrive; onNativeFail for a placement that it has none for.
 */
package com.baidu.mobad.feeds;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import standin.sdk.AdNetworks;

public class BaiduNativeManager {
    private final String placementId;

    public BaiduNativeManager(Context context, String placementId) {
        this.placementId = placementId;
    }

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> ads);

        void onNativeFail(NativeErrorCode code);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }

    public void loadFeedAd(RequestParameters parameters, FeedAdListener listener) {
        JSONObject ad = AdNetworks.nativeAd("baidu", placementId);
        AdNetworks.answer(() -> {
            if (ad == null) {
                listener.onNativeFail(NativeErrorCode.LOAD_AD_FAILED);
            } else {
                listener.onNativeLoad(Collections.singletonList(new NativeResponse(ad)));
            }
        });
    }
}
