package com.dratetia.support.ad.business.helper

import com.bytedance.sdk.openadsdk.TTRewardVideoAd

object AdInteractionHelper {
    /** The key that a loaded Pangolin reward video is blocked under: the ad object itself, as long as it lives. */
    fun resolveKey(ad: TTRewardVideoAd): String? = Integer.toHexString(System.identityHashCode(ad))
}
