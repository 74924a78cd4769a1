/*
 * Stand-in for GDT's ad SDK (com.qq.e), which no registry serves: a splash ad of a position id, fetched and shown in
 * a container. A position id that its data file (gdt.txt) lists loads (onADLoaded, on the main thread) and shows its
 * splash view in the container, a plain solid view naming the ad, telling onADPresent and onADExposure once it is on
 * screen; a tap on it is onADClicked, and a tap on the app's skip view dismisses it (onADDismissed). Any other id
 * gives onNoAD with code 5004.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

import standin.sdk.AdNetworks;

public class SplashAD {
    private static final long EXPIRE_MILLIS = 30 * 60 * 1000;
    private final Activity activity;
    private final View skipView;
    private final String posId;
    private final SplashADListener listener;

    public SplashAD(Activity activity, View skipView, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.skipView = skipView;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        boolean served = AdNetworks.find("gdt", posId) != null;
        AdNetworks.answer(() -> {
            if (!served) {
                listener.onNoAD(new AdError(5004, "no ad for " + posId));
                return;
            }
            listener.onADLoaded(System.currentTimeMillis() + EXPIRE_MILLIS);
            TextView splash = new TextView(activity);
            splash.setText("GDT splash " + posId);
            splash.setGravity(Gravity.CENTER);
            splash.setTextColor(Color.WHITE);
            splash.setBackgroundColor(Color.rgb(0x6A, 0x1B, 0x9A));
            splash.setOnClickListener(v -> listener.onADClicked());
            skipView.setOnClickListener(v -> listener.onADDismissed());
            container.addView(splash, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            AdNetworks.whenShown(splash, () -> {
                listener.onADPresent();
                listener.onADExposure();
            });
        });
    }
}
