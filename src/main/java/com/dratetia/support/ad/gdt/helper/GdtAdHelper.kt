package com.dratetia.support.ad.gdt.helper

import android.content.pm.PackageManager
import com.dratetia.support.ad.AdManager
import com.qq.e.ads.nativ.NativeUnifiedADData

/** The app that a GDT native ad promotes, and whether this device has it already. */
object GdtAdHelper {
    /** The promoted app's package; the SDK keeps it in the ad object's packageName field, absent for other ads. */
    fun getPackageName(ad: NativeUnifiedADData?): String? = try {
        ad?.javaClass?.getDeclaredField("packageName")?.apply { isAccessible = true }?.get(ad) as? String
    } catch (e: NoSuchFieldException) {
        null
    }

    /** True when the package is installed here. */
    fun isInstalled(packageName: String?): Boolean = try {
        packageName != null && AdManager.getConfig().context.packageManager.getPackageInfo(packageName, 0) != null
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
