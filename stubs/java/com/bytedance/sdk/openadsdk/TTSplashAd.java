/*
 * Stand-in for Pangolin's ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: a loaded splash ad. Its
 * splash view is a plain solid view naming the ad; once the view is on screen it tells onAdShow, and a tap on it
 * onAdClicked. The app counts the splash's time itself (setNotAllowSdkCountdown), so the stand-in keeps none.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import standin.sdk.AdNetworks;

public final class TTSplashAd {
    private final int interactionType;
    private final TextView splashView;
    private AdInteractionListener listener;

    TTSplashAd(Context context, String codeId, int interactionType) {
        this.interactionType = interactionType;
        splashView = new TextView(context);
        splashView.setText("Pangolin splash " + codeId);
        splashView.setGravity(Gravity.CENTER);
        splashView.setTextColor(Color.WHITE);
        splashView.setBackgroundColor(Color.rgb(0x00, 0x89, 0x7B));
        splashView.setOnClickListener(v -> listener.onAdClicked(v, interactionType));
        splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                splashView.removeOnAttachStateChangeListener(this);
                AdNetworks.answer(() -> listener.onAdShow(v, interactionType));
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    /** What a click on the ad does (its data file's number after the code id), e.g. 2 a page, 4 a download. */
    public int getInteractionType() {
        return interactionType;
    }

    public View getSplashView() {
        return splashView;
    }

    public void setNotAllowSdkCountdown() {
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** The app download that a click on a download ad starts; no download runs yet, so it is told it idles. */
    public void setDownloadListener(TTAppDownloadListener downloadListener) {
        downloadListener.onIdle();
    }
}
