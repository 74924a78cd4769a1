package com.dratetia.support.ad.business.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.bytedance.sdk.openadsdk.TTRewardVideoAd

/**
 * The deep links of SDK ads. The SDKs keep them in their ad objects' own fields (deepLink, and secondaryUrl for the
 * page that opens when the app isn't there); an ad object without such a field has none.
 */
object AdDeepLinkHelper {
    fun getKsDeepLink(ad: Any): String? = field(ad, "deepLink")

    fun getTtDeepLink(ad: TTRewardVideoAd): String? = field(ad, "deepLink")

    fun getTtSecondaryUrl(ad: TTRewardVideoAd): String? = field(ad, "secondaryUrl")

    /** True when an app of this device opens the link. */
    fun canOpenDeepLink(activity: Activity, deepLink: String): Boolean =
        Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)).resolveActivity(activity.packageManager) != null

    private fun field(ad: Any, name: String): String? = try {
        ad.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(ad) as? String
    } catch (e: NoSuchFieldException) {
        null
    }
}
