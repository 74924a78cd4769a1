/*
 * Stand-in for Kuaishou's ad SDK (com.kwad.sdk.api), which no registry serves: a loaded native ad: its text, its material (1 video, 2 image) with its images or its video's size,
 * and what a click does (1 a download, 2 a page). Its video view is a plain solid view naming the ad; registered, the
 * view tells onAdShow once in the app's window, and a tap on a click view onAdClicked.
 */
package com.kwad.sdk.api;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import standin.sdk.AdNetworks;

public class KsNativeAd {
    private final long posId;
    private final JSONObject ad;

    KsNativeAd(long posId, JSONObject ad) {
        this.posId = posId;
        this.ad = ad;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);

        boolean handleDownloadDialog(DialogInterface.OnClickListener listener);
    }

    public int getInteractionType() {
        return ad.optInt("interactionType", 2);
    }

    public int getMaterialType() {
        return ad.optInt("materialType", 2);
    }

    public String getAdDescription() {
        return ad.optString("description");
    }

    public List<KsImage> getImageList() {
        List<KsImage> images = new ArrayList<>();
        JSONObject image = ad.optJSONObject("image");
        if (image != null) {
            images.add(new KsImage(image.optString("url"), image.optInt("width"), image.optInt("height")));
        }
        return images;
    }

    public int getVideoWidth() {
        return ad.optInt("videoWidth");
    }

    public int getVideoHeight() {
        return ad.optInt("videoHeight");
    }

    /** Kuaishou's logo: a small solid mark. */
    public Bitmap getSdkLogo() {
        Bitmap logo = Bitmap.createBitmap(24, 12, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.rgb(0xFF, 0x6F, 0x00));
        return logo;
    }

    public View getVideoView(Context context, KsAdVideoPlayConfig config) {
        TextView video = new TextView(context);
        video.setText("Kuaishou video " + posId);
        video.setGravity(Gravity.CENTER);
        video.setTextColor(Color.WHITE);
        video.setBackgroundColor(Color.rgb(0xFF, 0x6F, 0x00));
        return video;
    }

    public void registerViewForInteraction(ViewGroup view, List<View> clickViews, AdInteractionListener listener) {
        for (View clickView : clickViews) {
            clickView.setOnClickListener(v -> listener.onAdClicked(v, this));
        }
        AdNetworks.whenShown(view, () -> listener.onAdShow(this));
    }
}
