package com.wellenex.skin.util

import cn.branonex.adstatistic.feature.AdStatisticFacade
import cn.branonex.adstatistic.model.AdEventType
import com.wellenex.skin.AppEnvironment

/** Reports the skin's ad shows to the ad statistics, under the zone that showed. */
object AdTracker {
    fun onInterstitialShown() {
        AdStatisticFacade.INSTANCE.reportEvent(AdEventType.Show, AppEnvironment.adPlacements?.getInterstitialId())
    }
}
