/*
 * Stand-in for Pangolin's ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: a loaded express ad.
 * render() draws its view at the slot's size in dp (half as high as wide when no height was asked): a plain solid
 * view naming the ad, with a 不感兴趣 button for the dislike callback; then onRenderSuccess. In the app's window the
 * view tells onAdShow once, and a tap on it onAdClicked. Shown as an interstitial, it comes up in the stand-in's
 * full-screen screen instead: onAdShow, onAdClicked on a tap, onAdDismiss on close. A destroyed ad shows and tells
 * nothing.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import standin.sdk.AdNetworks;
import standin.sdk.AdScreenActivity;

public final class TTNativeExpressAd {
    private final Context context;
    private final AdSlot slot;
    private final int interactionType;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislike;
    private View expressView;

    TTNativeExpressAd(Context context, AdSlot slot, int interactionType) {
        this.context = context;
        this.slot = slot;
        this.interactionType = interactionType;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    /** What a click on the ad does (its data file's number after the code id), e.g. 2 a page, 4 a download. */
    public int getInteractionType() {
        return interactionType;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback dislike) {
        this.dislike = dislike;
    }

    public void render() {
        float density = context.getResources().getDisplayMetrics().density;
        float width = slot.expressWidth;
        float height = slot.expressHeight > 0 ? slot.expressHeight : width / 2;
        FrameLayout view = new FrameLayout(context);
        view.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
        view.setLayoutParams(new FrameLayout.LayoutParams((int) (width * density), (int) (height * density)));
        TextView title = new TextView(context);
        title.setText("Pangolin express ad " + slot.codeId);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        title.setOnClickListener(v -> listener.onAdClicked(view, interactionType));
        view.addView(title, new FrameLayout.LayoutParams(-1, -1));
        Button notInterested = new Button(context);
        notInterested.setText("不感兴趣");
        notInterested.setOnClickListener(v -> {
            if (dislike != null) {
                dislike.onSelected(0, "不感兴趣", false);
            }
        });
        view.addView(notInterested, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        AdNetworks.whenShown(view, () -> {
            if (listener != null) {
                listener.onAdShow(view, interactionType);
            }
        });
        expressView = view;
        AdNetworks.answer(() -> {
            if (listener != null) {
                listener.onRenderSuccess(view, width, height);
            }
        });
    }

    /** Shows the ad in the full-screen screen; a destroyed ad shows nothing. */
    public void showInteractionExpressAd(Activity activity) {
        if (listener == null) {
            return;
        }
        AdScreenActivity.show(activity, "Pangolin interstitial " + slot.codeId, false,
                () -> listener.onAdShow(expressView, interactionType),
                () -> listener.onAdClicked(expressView, interactionType),
                () -> {
                },
                playedToEnd -> {
                    if (listener instanceof AdInteractionListener) {
                        ((AdInteractionListener) listener).onAdDismiss();
                    }
                });
    }

    /** Lets the ad go: it tells nothing more. */
    public void destroy() {
        listener = null;
    }
}
