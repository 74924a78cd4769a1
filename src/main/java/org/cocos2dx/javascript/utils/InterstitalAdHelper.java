/*
 * Keeps a small cache of rendered interstitial ads and shows them on demand. interstitialAdLoad
 * records the activity and starts loads unless the cache already holds the configured count; a
 * wrapper joins the cache only once rendering succeeds. showInterstitalAd takes the oldest cached
 * ad, or loads one and shows it as soon as it renders. Showing posts AlphaEvent(0) and closing
 * posts AlphaEvent(1) on EventBus, and a close refills the cache while the activity lives. The
 * static activity field is shared by both paths, so interstitialAdLoad or setActivity has to run
 * before showInterstitalAd.
 */
package org.cocos2dx.javascript.utils;

import android.app.Activity;

import com.dratetia.support.ad.business.callback.AdCallback;
import com.dratetia.support.ad.business.wrapper.InterstitialAdWrapper;
import com.dratetia.support.clutils.utils.AppStateUtils;
import com.wellenex.skin.config.RemoteConfig;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AdTjHelper;
import org.cocos2dx.javascript.event.AlphaEvent;
import org.greenrobot.eventbus.EventBus;

public final class InterstitalAdHelper {

    private InterstitalAdHelper() {
    }
    public static final InterstitalAdHelper INSTANCE = new InterstitalAdHelper();

    /**
     * Kept oldest first: wrappers are appended in render order and taken from index 0 when shown.
     */
    private static List<InterstitialAdWrapper> cacheWrapper = new ArrayList<>();

    public static Activity activity;

    public final void interstitialAdLoad(final Activity activity) {
        InterstitalAdHelper.activity = activity;
        // Only rendered ads are counted here, not loads still in progress.
        if(cacheWrapper.size() >= getCacheCount())
            return;
        // Starts a full batch of getCacheCount() loads rather than only the missing number; with a
        // count of 2 and one cached ad, two more loads start.
        int count = getCacheCount();
        for (int i = 0; i < count; i++) {
            final InterstitialAdWrapper wrapper = new InterstitialAdWrapper(activity);
            BLog.INSTANCE.e("interstitialAdLoad");
            wrapper.loadAds(AdTjHelper.INSTANCE.getInterstitialAdId(),
                    new AdCallback() {
                        @Override
                        public void onLoaded() {
                        }

                        @Override
                        public void onShow() {
                            EventBus.getDefault().post(new AlphaEvent(0));
                        }

                        @Override
                        public void onClick() {
                        }

                        @Override
                        public void onClose() {
                            // Restores alpha, then asks for more ads; interstitialAdLoad returns
                            // at once if the cache is already full.
                            EventBus.getDefault().post(new AlphaEvent(1));
                            if(! AppStateUtils.isActivityDestroyed(activity))
                                interstitialAdLoad(activity);
                        }

                        @Override
                        public void onError() {
                            // 加载失败
                        }

                        @Override
                        public void onRenderSuccess() {
                            cacheWrapper.add(wrapper);
                        }
                    });
        }
    }
    public final void showInterstitalAd() {
        if(! cacheWrapper.isEmpty()){
            // remove(0) takes the oldest ad out of the cache, so each cached wrapper is shown at
            // most once.
            cacheWrapper.remove(0).show();
        }else{
            // Uses the static activity, which is null if neither interstitialAdLoad nor
            // setActivity has run.
            final InterstitialAdWrapper wrapper = new InterstitialAdWrapper(activity);
            wrapper.loadAds(AdTjHelper.INSTANCE.getInterstitialAdId(), new AdCallback() {


                @Override
                public void onLoaded() {

                }

                @Override
                public void onShow() {
                    EventBus.getDefault().post(new AlphaEvent(0));
                }

                @Override
                public void onClick() {
                }

                @Override
                public void onClose() {
                    EventBus.getDefault().post(new AlphaEvent(1));
                    if(! AppStateUtils.isActivityDestroyed(activity))
                        InterstitalAdHelper.INSTANCE.interstitialAdLoad(activity);
                }

                @Override
                public void onError() {
                    // 加载失败
                }

                @Override
                public void onRenderSuccess() {
                    // An ad loaded on demand is shown as soon as it renders instead of being
                    // cached.
                    wrapper.show();
                }
            });
            BLog.INSTANCE.e("showInterstitialAd");
        }

    }

    public final Activity getActivity() {
        return activity;
    }

    private final int getCacheCount() {
        try {
            // A null or blank remote value gives 2, and text such as "abc" throws
            // NumberFormatException and also gives 2; "0" or a negative number makes
            // interstitialAdLoad return at once.
            String onlineParams = RemoteConfig.INSTANCE.get("ad_interstitial_cache_count");
            if (onlineParams != null) {
                if (!onlineParams.trim().isEmpty()) {
                    return Integer.parseInt(onlineParams);
                }
            }
            return 2;
        } catch (Throwable th) {
            // an unparsable online value falls back to the default
            return 2;
        }
    }


    public final void setActivity(Activity activity) {
        InterstitalAdHelper.activity = activity;
    }


    public final List<InterstitialAdWrapper> getCacheWrapper() {
        return cacheWrapper;
    }

    public final void setCacheWrapper(List<InterstitialAdWrapper> set) {
        cacheWrapper = set;
    }


}
