/*
 * Stand-in for GDT's ad SDK (com.qq.e), which no registry serves: an express reward video of a position id. A position id that its data file (gdt.txt) lists loads
 * (onAdLoaded, onVideoCached, on the main thread) and stays valid for 30 minutes; any other gives onError with code
 * 5004. Shown once, it plays in the stand-in's full-screen screen: onShow and onExpose, onClick on a tap,
 * onVideoComplete and onReward (with its transaction id) when it has played to its end, onClose.
 */
package com.qq.e.ads.rewardvideo2;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.util.AdError;

import java.util.Collections;
import java.util.UUID;

import standin.sdk.AdNetworks;
import standin.sdk.AdScreenActivity;

public class ExpressRewardVideoAD {
    private static final long VALID_MILLIS = 30 * 60 * 1000;
    private final String posId;
    private final ExpressRewardVideoAdListener listener;
    private long expireTimestamp;
    private boolean shown;

    public ExpressRewardVideoAD(Context context, String posId, ExpressRewardVideoAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
    }

    public void setVolumeOn(boolean on) {
    }

    public void loadAD() {
        boolean served = AdNetworks.find("gdt", posId) != null;
        AdNetworks.answer(() -> {
            if (served) {
                expireTimestamp = SystemClock.elapsedRealtime() + VALID_MILLIS;
                listener.onAdLoaded();
                listener.onVideoCached();
            } else {
                listener.onError(new AdError(5004, "no ad for " + posId));
            }
        });
    }

    public boolean hasShown() {
        return shown;
    }

    /** Until when (SystemClock.elapsedRealtime) the loaded ad may be shown. */
    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void showAD(Activity activity) {
        shown = true;
        AdScreenActivity.show(activity, "GDT reward video " + posId, true,
                () -> {
                    listener.onShow();
                    listener.onExpose();
                },
                () -> listener.onClick(),
                () -> {
                    listener.onVideoComplete();
                    listener.onReward(Collections.singletonMap("transId", UUID.randomUUID().toString()));
                },
                playedToEnd -> listener.onClose());
    }
}
