/*
 * Keeps a pool of preloaded reward video ads for one ad id, plus one loader per alternate id, and
 * hands out a loaded, unexpired one to show. Each loader wraps its own AdVideoManager, and load()
 * records the loaded and succeeded state and the load time from the VideoAdListener callbacks,
 * which also forward to an externally set listener and send reports. loadGroup fills readyLoaders
 * with batches of fresh same-id loaders while also loading the alternate-id subLoaders.
 * pollReadyLoader later shows from that pool. Batch size and target count come from RemoteConfig,
 * with defaults of 3 and 20.
 */
package com.wellenex.skin.videocache

import android.app.Activity
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.dratetia.support.ad.business.listener.VideoAdListener
import com.dratetia.support.ad.business.wrapper.AdVideoManager
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.gdt.data.GDTAdData
import com.dratetia.support.ad.ks.data.KsAdData
import com.dratetia.support.ad.pangolin.data.PangolinAdData
import com.dratetia.support.ad.sigmob.SigmobAdData
import com.dratetia.support.ad.utils.TaskExecutor
import com.dratetia.support.clutils.utils.AndroidUtils
import com.dratetia.support.clutils.utils.DebugUtils
import com.kwad.sdk.api.KsRewardVideoAd
import com.wellenex.skin.AppEnvironment
import com.wellenex.skin.config.RemoteConfig
import org.json.JSONObject

/**
 * cacheDuration is in milliseconds, compared against differences of System.currentTimeMillis().
 * Sub loaders get a null id list, so nesting is only one level deep.
 */
class RewardVideoLoader(
    private val activity: Activity,
    private val adId: String,
    private val adIdList: List<String>?,
    private val cacheDuration: Long
) {
    private var adListener: VideoAdListener? = null
    private var finishCallback: (() -> Unit)? = null
    private var closeCallback: (() -> Unit)? = null

    /**
     * Stays 0 until the first onLoaded, so isCacheValid is false before then unless cacheDuration
     * exceeds the current epoch time.
     */
    private var loadTime: Long = 0
    /**
     * loaded is set by onLoaded and cleared on close, error, a failed tryShow or expiry. succeeded
     * is set by onSuccess and decides on close whether closeCallback runs.
     */
    private var loaded = false
    private var succeeded = false

    private val adWrapper: AdVideoManager = AdVideoManager(activity)
    /**
     * Fixed at construction, one per adIdList entry, in list order.
     */
    private val subLoaders = mutableListOf<RewardVideoLoader>()
    /**
     * Same-id loaders whose load reported success in runLoadChain, oldest first.
     */
    private val readyLoaders = mutableListOf<RewardVideoLoader>()
    /**
     * Every loader started by runLoadChain, and every unloaded sub loader, in the current
     * loadGroup pass. It is only emptied by loadGroup or drainPendingLoaders.
     */
    private val pendingLoaders = mutableListOf<RewardVideoLoader>()

    init {
        adIdList?.forEach { subLoaders.add(RewardVideoLoader(activity, it, null, cacheDuration)) }
    }

    /**
     * Drops expired or unloaded entries from readyLoaders. It also marks loaded but expired sub
     * loaders unloaded, so their next load() requests a new ad instead of reporting the cached
     * one.
     */
    private fun refreshReadyLoaders() {
        readyLoaders.removeAll { !it.isCacheValid() || !it.isLoaded() }
        subLoaders.forEach {
            if (it.isLoaded() && !it.isCacheValid()) {
                it.setLoaded(false)
            }
        }
    }

    /**
     * Reads the uuid value from an "&"-joined key=value string. For example, "a=1&uuid=xyz" gives
     * "xyz", and "uuid=p=q" gives "p" because the pair is split on every "=". A null input or a
     * missing key gives "".
     */
    private fun parseUuid(uuidParams: String?): String {
        try {
            uuidParams?.split("&")?.forEach { line ->
                line.split("=").takeIf { it.size > 1 }?.let {
                    if (it[0] == "uuid") return it[1]
                }
            }
        } catch (e: Throwable) {
        }
        return ""
    }

    /**
     * finish runs after every sub loader has called back, counting failures as well as successes.
     * With no sub loaders it runs at once.
     */
    private fun loadSubLoaders(finish: () -> Unit) {
        if (subLoaders.size <= 0) {
            finish()
        } else {
            var count = 0
            for (i in 0 until subLoaders.size) {
                if (!subLoaders[i].isLoaded()) {
                    pendingLoaders.add(subLoaders[i])
                }
                // load is called even on already-loaded sub loaders. A still-valid one calls back
                // with true synchronously, without a new request.
                subLoaders[i].load { _ ->
                    if (++count >= subLoaders.size) {
                        finish()
                    }
                }
            }
        }
    }

    /**
     * If step already returns true, end runs at once. Otherwise each round starts
     * getSecondNumber() same-id loaders. When all have reported, another round runs only if at
     * least one succeeded, readyLoaders is still below requestNumber and step still returns false.
     * For example, with 3 and 20 and all successes, six rounds reach 18 and the seventh reaches
     * 21, which ends the chain.
     */
    private fun runLoadChain(step: (RewardVideoLoader) -> Boolean, end: () -> Unit) {
        if (step(this)) {
            end()
            return
        }

        var loadingCount = 0
        var successCount = 0
        (1..getSecondNumber()).forEach { index ->
            val loader = RewardVideoLoader(activity, adId, null, cacheDuration)
            pendingLoaders.add(loader)
            loader.load(object : (Boolean) -> Unit {
                override fun invoke(succeeded: Boolean) {
                    loadingCount++
                    if (succeeded) {
                        successCount++
                        readyLoaders.add(loader)
                    }
                    // The count is compared with a fresh getSecondNumber() result, not with the
                    // number started in this round.
                    if (loadingCount >= getSecondNumber()) {
                        if (successCount >= 1 && readyLoaders.size < requestNumber) {
                            if (!step(this@RewardVideoLoader)) {
                                runLoadChain(step, end)
                            } else {
                                end()
                            }
                        } else {
                            end()
                        }
                    }
                }
            })
        }
    }

    /**
     * Read from RemoteConfig on every access. In debug or test builds, a JSON object keyed by adId
     * with a string value is tried first; for example, {"x":"5"} gives 5 for adId "x". Otherwise a
     * version-specific key, then the generic key, is used, and blank values count as absent. Any
     * parse error goes to the catch and yields 20; that includes a debug entry lacking adId, which
     * then skips the later keys.
     */
    val requestNumber: Int
        get() {
            try {
                AppEnvironment.let { env ->
                    if (DebugUtils.isDebug() || env.isTestEnvironment) {
                        RemoteConfig.get("ad_jlisp_debug_150")?.let {
                            return (JSONObject(it).get(adId) as String).toInt()
                        }
                    }
                    val appVersion: String = AndroidUtils.getVersionName(AppEnvironment.context)
                    RemoteConfig.get("ad_cache_request_number_v1_${appVersion}")?.takeIf { it.isNotBlank() }
                        ?.let { return it.toInt() }
                    RemoteConfig.get("ad_cache_request_number_v1")?.takeIf { it.isNotBlank() }
                        ?.let { return it.toInt() }
                }
            } catch (e: Throwable) {
            }
            return 20
        }

    /**
     * Reports only for Pangolin (TT) or Kuaishou (Ks) ads, and only when the match config and a
     * uid exist. Items are compared untrimmed, so in "12, 34" the item " 34" never matches uid 34.
     * TT reports carry the ad's interactionType, while Ks reports always pass 1. Exceptions are
     * swallowed.
     */
    fun reportEvent(reportAction: String) {
        var interactionType = 0
        try {
            val adDetailMatch = RemoteConfig.get("ad_report_detail_match")
            if (adWrapper.currentAd is TTRewardVideoAd) {
                if (null == adDetailMatch) {
                    return
                }
                val uid = AppEnvironment.playerUid()?.uidProvider?.invoke()
                    ?: return
                // A comma-separated match list is tested item by item. uid is made an int
                // string first, so " 7" or "x" become "null" and match only a literal "null" item.
                if (adDetailMatch.contains(",")) {
                    adDetailMatch.split(",").forEach { item ->
                        if (item == uid.toIntOrNull().toString()) {
                            interactionType = 1
                        }
                    }
                    if (interactionType > 0) {
                        interactionType =
                            (adWrapper.currentAd as TTRewardVideoAd).interactionType
                        AdReporter.reportTt(adWrapper.currentAd, reportAction, interactionType, adId, getAdUuid())
                    }
                } else if (adDetailMatch == uid.toIntOrNull().toString()) {
                    interactionType = (adWrapper.currentAd as TTRewardVideoAd).interactionType
                    AdReporter.reportTt(adWrapper.currentAd, reportAction, interactionType, adId, getAdUuid())
                }
            } else if (adWrapper.currentAd is KsRewardVideoAd) {
                if (null == adDetailMatch) {
                    return
                }
                val uid = AppEnvironment.playerUid()?.uidProvider?.invoke()
                    ?: return
                if (adDetailMatch.contains(",")) {
                    adDetailMatch.split(",").forEach { item ->
                        if (item == uid.toIntOrNull().toString()) {
                            interactionType = 1
                        }
                    }
                    if (interactionType > 0) {
                        AdReporter.reportKs(adWrapper.currentAd, reportAction, 1, adId, getAdUuid())
                    }
                } else {
                    if (adDetailMatch == uid.toIntOrNull().toString()) {
                        AdReporter.reportKs(adWrapper.currentAd, reportAction, 1, adId, getAdUuid())
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    fun preload() {
        load(null)
    }

    fun getAdId(): String = adId

    /**
     * Same lookup order as requestNumber, without the debug step; missing, blank or non-numeric
     * values fall back to 3.
     */
    fun getSecondNumber(): Int {
        try {
            AndroidUtils.getVersionName(AppEnvironment.context).let {
                RemoteConfig.get("ad_cache_second_number_v1_${it}")?.takeIf { it.isNotBlank() }
                    ?.let { return it.toInt() }
            }
            RemoteConfig.get("ad_cache_second_number_v1")?.takeIf { it.isNotBlank() }?.let {
                return it.toInt()
            }
        } catch (e: Throwable) {
        }
        return 3
    }

    /**
     * Returns a copy and empties the internal list, so each pending loader is handed out once.
     */
    fun drainPendingLoaders(): MutableList<RewardVideoLoader> {
        val loaders = pendingLoaders.toMutableList()
        pendingLoaders.clear()
        return loaders
    }

    fun getAdListener(): VideoAdListener? = adListener

    fun getFinishCallback(): (() -> Unit)? = finishCallback

    /**
     * Returns the live internal list, not a copy, so a caller's removals change the pool.
     */
    fun takeReadyLoaders(): MutableList<RewardVideoLoader> {
        refreshReadyLoaders()
        return readyLoaders
    }

    fun getSubLoaders(): MutableList<RewardVideoLoader> = subLoaders

    fun getCloseCallback(): (() -> Unit)? = closeCallback

    fun getAdWrapper(): AdVideoManager = adWrapper

    /**
     * Picks the extra field that matches the current ad data type. It returns "" when that field
     * has no uuid, and null when there is no ad data or the type is unlisted.
     */
    fun getAdUuid(): String? {
        adWrapper.currentAdData?.let {
            return when (it) {
                is PangolinAdData -> parseUuid(it.mediaExtra)
                is GDTAdData -> parseUuid(it.customData)
                is KsAdData -> parseUuid(it.extraData)
                is SigmobAdData -> parseUuid(it.extra?.toString())
                else -> null
            }
        }
        return null
    }

    /**
     * An ad loaded at t with cacheDuration 1800000 is invalid from t+1800000 on, and also whenever
     * the wrapper reports the ad disabled.
     */
    fun isCacheValid(): Boolean {
        val now = System.currentTimeMillis()
        if (now - loadTime >= cacheDuration) {
            return false
        }
        return adWrapper.isAdEnabled()
    }

    fun setFinishCallback(callback: (() -> Unit)?) {
        finishCallback = callback
    }

    fun isSucceeded(): Boolean = succeeded

    fun isLoaded(): Boolean = loaded

    /**
     * A still-valid load short-circuits with a synchronous true. Otherwise the flags are reset and
     * the result arrives through the listener below.
     */
    fun load(callback: ((loaded: Boolean) -> Unit)?) {
        if (loaded && isCacheValid()) {
            callback?.invoke(true)
            return
        }
        loaded = false
        succeeded = false
        adWrapper.loadAd(adId, object : VideoAdListener {
            override fun onVideoBarClick() {
                adListener?.onVideoBarClick()
                reportEvent("click")
            }

            override fun onComplete() {
                adListener?.onComplete()
            }

            override fun onSkippedVideo() {
                adListener?.onSkippedVideo()
            }

            // closeCallback runs only if onSuccess fired since this load. The listener is then
            // dropped, so a later show needs setAdListener again, and finishCallback runs last.
            override fun onClose(adData: AdData) {
                if (isSucceeded()) {
                    closeCallback?.invoke()
                }
                setLoaded(false)
                adListener?.onClose(adData)
                adListener = null
                finishCallback?.invoke()
            }

            override fun onLoaded(adData: AdData) {
                // Marked loaded and timestamped before forwarding, so callbacks already see a
                // valid cache.
                setLoaded(true)
                loadTime = System.currentTimeMillis()
                adListener?.onLoaded(adData)
                callback?.invoke(true)
                reportEvent("pre")
            }

            override fun onError(msg: String?) {
                setLoaded(false)
                setSucceeded(false)
                adListener?.onError(msg)
                callback?.invoke(false)
            }

            override fun onShow() {
                adListener?.onShow()
                reportEvent("show")
            }

            override fun onSuccess() {
                setSucceeded(true)
                adListener?.onSuccess()
            }
        })
    }

    fun setAdListener(listener: VideoAdListener?) {
        adListener = listener
    }

    fun setSucceeded(succeeded: Boolean) {
        this.succeeded = succeeded
    }

    fun setLoaded(loaded: Boolean) {
        this.loaded = loaded
    }

    fun setCloseCallback(callback: (() -> Unit)?) {
        closeCallback = callback
    }

    /**
     * Sub loaders are tried first, in list order, and the first that can show is returned after
     * its ad is shown. Otherwise the oldest ready loader is removed and shown; its tryShow result
     * is not checked, since refreshReadyLoaders just ran.
     */
    fun pollReadyLoader(): RewardVideoLoader? {
        refreshReadyLoaders()
        for (loader in subLoaders) {
            if (loader.tryShow()) {
                return loader
            }
        }
        if (readyLoaders.size > 0) {
            val loader = readyLoaders.removeAt(0)
            loader.tryShow()
            return loader
        }
        return null
    }

    /**
     * The report runs on TaskExecutor. A failed attempt clears loaded, so the next load() requests
     * again.
     */
    fun tryShow(): Boolean {
        if (loaded && isCacheValid()) {
            adWrapper.showAd(adId)
            TaskExecutor.execute { reportEvent("mClick") }
            return true
        }
        loaded = false
        return false
    }

    /**
     * Both branches may finish synchronously, for example when step is already true and there are
     * no sub loaders. Either order still reaches end, because each branch checks the other's flag.
     */
    fun loadGroup(loadStepGroup: (RewardVideoLoader) -> Boolean, end: () -> Unit) {
        refreshReadyLoaders()
        pendingLoaders.clear()
        var allGroupFinish = false
        var allSubFinish = false
        // end runs once both the load chain and the sub loaders have finished
        runLoadChain(loadStepGroup) {
            allGroupFinish = true
            if (allSubFinish) end()
        }
        loadSubLoaders {
            allSubFinish = true
            if (allGroupFinish) end()
        }
    }
}
