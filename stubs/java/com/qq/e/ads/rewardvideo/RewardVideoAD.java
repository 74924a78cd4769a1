/*
 * Stand-in for GDT's ad SDK (com.qq.e), which no registry serves: a reward video of a position id. It loads, plays and
 * ends as the stand-in's express reward video does (ExpressRewardVideoAD), under this listener's names.
 */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAD;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAdListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * Wraps an ExpressRewardVideoAD and forwards that ad's callbacks to the matching
 * RewardVideoADListener methods, so loading, showing and hasShown all run through the wrapped ad.
 */
public class RewardVideoAD {
    private final ExpressRewardVideoAD video;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        video = new ExpressRewardVideoAD(context, posId, new ExpressRewardVideoAdListener() {
            @Override
            public void onAdLoaded() {
                listener.onADLoad();
            }

            @Override
            public void onVideoCached() {
                listener.onVideoCached();
            }

            @Override
            public void onShow() {
                listener.onADShow();
            }

            @Override
            public void onExpose() {
                listener.onADExpose();
            }

            @Override
            public void onReward(Map<String, Object> map) {
                listener.onReward(map);
            }

            @Override
            public void onClick() {
                listener.onADClick();
            }

            @Override
            public void onVideoComplete() {
                listener.onVideoComplete();
            }

            @Override
            public void onClose() {
                listener.onADClose();
            }

            @Override
            public void onError(AdError error) {
                listener.onError(error);
            }
        });
    }

    public void loadAD() {
        video.loadAD();
    }

    public boolean hasShown() {
        return video.hasShown();
    }

    public void showAD(Activity activity) {
        video.showAD(activity);
    }
}
