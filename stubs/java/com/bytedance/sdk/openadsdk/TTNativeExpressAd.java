/*
 * Stand-in for Pangolin's ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: a loaded express ad.
 * render() draws its view (a plain solid view naming the ad) and tells onRenderSuccess; shown as an interstitial, it
 * comes up in the stand-in's full-screen screen: onAdShow, onAdClicked on a tap, onAdDismiss on close.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import standin.sdk.AdNetworks;
import standin.sdk.AdScreenActivity;

public final class TTNativeExpressAd {
    private static final int INTERACTION_TYPE = 2;
    private final Context context;
    private final String codeId;
    private AdInteractionListener listener;
    private View expressView;

    TTNativeExpressAd(Context context, String codeId) {
        this.context = context;
        this.codeId = codeId;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String message, int code);

        void onAdDismiss();
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        TextView view = new TextView(context);
        view.setText("Pangolin express ad " + codeId);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
        expressView = view;
        AdNetworks.answer(() -> {
            if (listener != null) {
                listener.onRenderSuccess(view, 0, 0);
            }
        });
    }

    public void showInteractionExpressAd(Activity activity) {
        AdScreenActivity.show(activity, "Pangolin interstitial " + codeId, false, new AdScreenActivity.Session() {
            @Override
            public void onShown() {
                listener.onAdShow(expressView, INTERACTION_TYPE);
            }

            @Override
            public void onClicked() {
                listener.onAdClicked(expressView, INTERACTION_TYPE);
            }

            @Override
            public void onPlayedToEnd() {
            }

            @Override
            public void onClosed(boolean playedToEnd) {
                listener.onAdDismiss();
            }
        });
    }

    /** Lets the ad go: it tells nothing more. */
    public void destroy() {
        listener = null;
    }
}
