/*
 * Stand-in for Baidu's ad SDK (com.baidu.mobad.feeds), which no registry serves: a loaded feed ad: its title, its picture and that picture's size, and Baidu's logo. Registered, the
 * view tells onADExposed once in the app's window; handleClick is a click on the ad: onAdClick.
 */
package com.baidu.mobad.feeds;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.sdk.AdNetworks;

public class NativeResponse {
    private final JSONObject ad;
    private AdInteractionListener listener;

    NativeResponse(JSONObject ad) {
        this.ad = ad;
    }

    public interface AdInteractionListener {
        void onADExposed();

        void onAdClick();

        void onADStatusChanged();

        void onAdUnionClick();
    }

    public String getTitle() {
        return ad.optString("title");
    }

    public String getImageUrl() {
        return ad.optString("imageUrl", null);
    }

    public List<String> getMultiPicUrls() {
        List<String> urls = new ArrayList<>();
        JSONArray list = ad.optJSONArray("multiPicUrls");
        for (int i = 0; list != null && i < list.length(); i++) {
            urls.add(list.optString(i));
        }
        return urls;
    }

    public int getMainPicWidth() {
        return ad.optInt("mainPicWidth");
    }

    public int getMainPicHeight() {
        return ad.optInt("mainPicHeight");
    }

    public String getAdLogoUrl() {
        return ad.optString("adLogoUrl", null);
    }

    public void registerViewForInteraction(View view, AdInteractionListener listener) {
        this.listener = listener;
        AdNetworks.whenShown(view, listener::onADExposed);
    }

    public void handleClick(View view) {
        if (listener != null) {
            listener.onAdClick();
        }
    }
}
