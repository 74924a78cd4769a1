package org.cocos2dx.javascript;

import cn.branonex.adstatistic.feature.AdStatisticFacade;

/** The game's ad zones, as today's keys of the ad statistics give them. */
public final class AdTjHelper {
    public static final AdTjHelper INSTANCE = new AdTjHelper();

    private AdTjHelper() {
    }

    /** Today's interstitial zone; empty while the statistics have no ad data yet. */
    public String getInterstitialAdId() {
        return AdStatisticFacade.INSTANCE.getKeyValue("interstitial");
    }
}
