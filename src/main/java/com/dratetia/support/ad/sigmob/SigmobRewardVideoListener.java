/*
 * Relays Sigmob rewarded video SDK events for one ad to a SigmobAdCallback, and logs each one
 * under "bu_video_ads" with the ad's id appended. Click and play start also report to the ad data,
 * each with a new AdCoverView built on the stored activity. Both load-failure paths end in
 * onLoadError. The reward is decided only when the ad closes.
 */
package com.dratetia.support.ad.sigmob;

import android.app.Activity;

import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.event.AdEventLogger;
import com.dratetia.support.ad.sigmob.listener.SigmobAdCallback;
import com.dratetia.support.ad.view.AdCoverView;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

public final class SigmobRewardVideoListener implements WindRewardedVideoAdListener {
    /**
     * Every SDK event ends in one of this callback's methods.
     */
    final SigmobAdCallback callback;
    final SigmobAdData adData;
    final Activity activity;

    /**
     * SigmobRewardVideoAd creates one of these for each load.
     */
    SigmobRewardVideoListener(SigmobAdCallback sigmobAdCallback, SigmobAdData sigmobAdData, Activity activity) {
        this.callback = sigmobAdCallback;
        this.adData = sigmobAdData;
        this.activity = activity;
    }

    @Override
    public void onVideoAdClicked(String placementId) {
        this.callback.onClick(placementId);
        // A new cover view is built on every click, so no view is shared between reports.
        this.adData.onClick(new AdCoverView(this.activity));
        AdEventLogger.logEvent(AdManager.getConfig().getApplication(), "bu_video_ads", "Sigmob点击_" + this.adData.getId());
    }

    @Override
    public void onVideoAdClosed(WindRewardInfo windRewardInfo, String placementId) {
        // A close with no reward info is a close without success.
        if (windRewardInfo != null && windRewardInfo.isComplete()) {
            // onSuccess fires before onClose, so the callback sees the reward granted before it
            // handles the close. An incomplete view gets only onClose.
            this.callback.onSuccess();
            AdEventLogger.logEvent(AdManager.getConfig().getApplication(), "bu_video_ads", "Sigmob激励播放完成_" + this.adData.getId());
        }
        // Runs on every close, rewarded or not.
        this.callback.onClose();
        AdEventLogger.logEvent(AdManager.getConfig().getApplication(), "bu_video_ads", "Sigmob点击关闭_" + this.adData.getId());
    }

    @Override
    public void onVideoAdLoadError(WindAdError windAdError, String placementId) {
        // Shares onLoadError with a preload failure; only the logged text tells the two apart.
        this.callback.onLoadError(placementId);
        // If the error is null, string concatenation writes the word null for both the code and
        // the message.
        AdEventLogger.logEvent(AdManager.getConfig().getApplication(), "bu_video_ads", "Sigmob加载失败_" + (windAdError != null ? Integer.valueOf(windAdError.getErrorCode()) : null) + '_' + (windAdError != null ? windAdError.getMessage() : null) + '_' + this.adData.getId());
    }

    @Override
    public void onVideoAdLoadSuccess(String placementId) {
        // Logs before notifying the callback, the reverse of the play callbacks' order.
        AdEventLogger.logEvent(AdManager.getConfig().getApplication(), "bu_video_ads", "Sigmob缓存成功_" + this.adData.getId());
        this.callback.onLoadSuccess();
    }

    @Override
    public void onVideoAdPlayEnd(String placementId) {
        // Marks playback reaching its end. This is separate from onSuccess, which waits for a
        // complete reward at close.
        this.callback.onComplete();
        AdEventLogger.logEvent(AdManager.getConfig().getApplication(), "bu_video_ads", "Sigmob播放成功_" + this.adData.getId());
    }

    @Override
    public void onVideoAdPlayError(WindAdError windAdError, String placementId) {
        this.callback.onPlayError(windAdError, placementId);
        AdEventLogger.logEvent(AdManager.getConfig().getApplication(), "bu_video_ads", "Sigmob播放失败_" + this.adData.getId());
    }

    @Override
    public void onVideoAdPlayStart(String placementId) {
        this.callback.onAdShow();
        // Exposure is reported when playback starts, not when loading finishes.
        this.adData.onExpose(new AdCoverView(this.activity));
        AdEventLogger.logEvent(AdManager.getConfig().getApplication(), "bu_video_ads", "Sigmob完成上报曝光_" + this.adData.getId());
    }

    @Override
    public void onVideoAdPreLoadFail(String placementId) {
        this.callback.onLoadError(placementId);
        AdEventLogger.logEvent(AdManager.getConfig().getApplication(), "bu_video_ads", "Sigmob数据返回失败_" + this.adData.getId());
    }

    @Override
    public void onVideoAdPreLoadSuccess(String placementId) {
        AdEventLogger.logEvent(AdManager.getConfig().getApplication(), "bu_video_ads", "Sigmob数据加载成功_" + this.adData.getId());
        // Data arrival is reported through its own callback, apart from onLoadSuccess.
        this.callback.onPreloadSuccess();
    }
}
