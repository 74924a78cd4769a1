/*
 * Stand-in for GDT's ad SDK (com.qq.e), which no registry serves: a loaded native ad: its title, text, images and their size, and its pattern (1 image, 2 video, 3
 * three images). Bound to the app's views, the container tells onADExposed once in the app's window, and a tap on a
 * click view onADClicked; a video's media view gets a plain solid view naming the ad, and its start.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.sdk.AdNetworks;

public class NativeUnifiedADData {
    private final String posId;
    private final JSONObject ad;
    private NativeADEventListener listener;

    NativeUnifiedADData(String posId, JSONObject ad) {
        this.posId = posId;
        this.ad = ad;
    }

    public int getAdPatternType() {
        return ad.optInt("patternType", 1);
    }

    public String getTitle() {
        return ad.optString("title");
    }

    public String getDesc() {
        return ad.optString("desc");
    }

    public String getIconUrl() {
        return ad.optString("iconUrl", null);
    }

    public String getImgUrl() {
        return ad.optString("imgUrl", null);
    }

    public List<String> getImgList() {
        List<String> images = new ArrayList<>();
        JSONArray list = ad.optJSONArray("imgList");
        for (int i = 0; list != null && i < list.length(); i++) {
            images.add(list.optString(i));
        }
        return images;
    }

    public int getPictureWidth() {
        return ad.optInt("pictureWidth");
    }

    public int getPictureHeight() {
        return ad.optInt("pictureHeight");
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams,
                             List<View> clickViews) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onADClicked();
                }
            });
        }
        AdNetworks.whenShown(container, () -> {
            if (listener != null) {
                listener.onADExposed();
            }
        });
    }

    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener mediaListener) {
        TextView video = new TextView(mediaView.getContext());
        video.setText("GDT video " + posId);
        video.setGravity(Gravity.CENTER);
        video.setTextColor(Color.WHITE);
        video.setBackgroundColor(Color.rgb(0x6A, 0x1B, 0x9A));
        mediaView.addView(video, new FrameLayout.LayoutParams(-1, -1));
        mediaListener.onVideoInit();
        mediaListener.onVideoLoaded(ad.optInt("videoDuration"));
        mediaListener.onVideoStart();
    }

    public void resume() {
    }

    /** Lets the ad go: it tells nothing more. */
    public void destroy() {
        listener = null;
    }
}
