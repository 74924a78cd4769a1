/*
 * Keeps the global ad configuration, the on/off flag, the last installed package and the ordered
 * resolver list. It also turns package-install events into install ping requests. Assigning config
 * registers the install receiver and config callbacks. InstallPackageHandler strips a "package:"
 * prefix, records the name and calls reportInstallUrls. That method pings and drops entries queued
 * in ReportUrlCache. loadAds hands work to AdLoadManager, and findAd reads AdCache.
 */
package com.dratetia.support.ad

import com.dratetia.support.ad.api.UrlPingTask
import com.dratetia.support.ad.load.AdLoadListener
import com.dratetia.support.ad.load.AdLoadManager
import com.dratetia.support.ad.load.AdLoadState
import com.dratetia.support.ad.data.AdCache
import com.dratetia.support.ad.data.AdResolver
import com.dratetia.support.ad.data.DefaultAdResolver
import com.dratetia.support.ad.utils.ApkInstallReceiver
import com.dratetia.support.ad.utils.ConfigRegistry
import com.dratetia.support.ad.utils.TaskExecutor

/**
 * 广告管理类
 */
object AdManager {

    /**
     * Reading config or calling getConfig() before the first assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adConfig: AdConfig

    var config: AdConfig
        /**
         * The getter is renamed on the JVM so it does not clash with the static getConfig() below.
         */
        @JvmName("getConfigProperty") get() = adConfig
        set(value) {
            adConfig = value
            // Both registrations run again on every assignment, not only on the first one.
            ApkInstallReceiver.register(adConfig.application, InstallPackageHandler)
            ConfigRegistry.register(adConfig.application, ConfigCallbacks.instance)
        }

    @JvmStatic
    fun getConfig(): AdConfig = adConfig

    /**
     * 开关
     */
    var enabled = false

    /**
     * 最近安装的包名
     */
    var installedPackage = ""

    val resolvers = mutableListOf<AdResolver>(DefaultAdResolver())

    private object InstallPackageHandler : ((String?) -> Unit) {
        override fun invoke(packageName: String?) {
            val installedName: String? = packageName?.let {
                if (it.startsWith("package:")) {
                    // Removes the 8-character prefix, so "package:com.example.app" becomes
                    // "com.example.app".
                    it.substring(8)
                } else it
            }
            // A blank name leaves installedPackage unchanged, but it is still passed on, and then
            // every queued entry is reported.
            if (!installedName.isNullOrBlank()) {
                installedPackage = installedName
            }
            reportInstallUrls(installedName)
        }
    }

    private fun reportInstallUrls(packageName: String?) {
        val reportUrlCache = ReportUrlCache.instance

        if (reportUrlCache.reportUrls.isNotEmpty()) {
            // An explicit iterator lets entries be removed while the map is being walked.
            val iterator = reportUrlCache.reportUrls.entries.iterator()

            while (iterator.hasNext()) {
                val entry = iterator.next()

                if (packageName?.isNotBlank() == true) {
                    // A matching entry's URLs are pinged once and the entry is removed, so a later
                    // install of the same package sends nothing.
                    if (entry.value.packageName == packageName) {
                        entry.value.installUrls.forEach { url -> TaskExecutor.execute(UrlPingTask(url)) }
                        iterator.remove()
                    }
                } else {
                    // packageName为空，直接上报
                    entry.value.installUrls.forEach { url -> TaskExecutor.execute(UrlPingTask(url)) }
                    iterator.remove()
                }
            }
        }
    }

    /**
     * The defaults are strategy AdLoadFailed and no refresh, and the arguments are reordered for
     * loadAdsForObserver.
     */
    fun loadAds(
            ids: Array<String>,
            observer: AdLoadListener,
            strategy: AdLoadState = AdLoadState.AdLoadFailed,
            refresh: Boolean = false
    ) {
        AdLoadManager.loadAdsForObserver(ids, strategy, refresh, observer)
    }

    fun addResolver(resolver: AdResolver) {
        // A resolver equal to one already in the list is ignored. New ones go to index 0, ahead of
        // DefaultAdResolver and earlier additions.
        if (resolvers.contains(resolver).not()) {
            resolvers.add(0, resolver)
        }
    }

    fun findAd(id: String) = AdCache.instance.get(id)
}
