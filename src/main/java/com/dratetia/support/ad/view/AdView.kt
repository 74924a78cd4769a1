package com.dratetia.support.ad.view

import android.content.Context
import android.util.AttributeSet
import com.dratetia.support.ad.AdManager
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.load.AdLoadListener
import com.dratetia.support.ad.load.AdLoadState

/**
 * A container that loads its zones' ads: setting ids loads them through AdManager, and what comes back is kept in
 * ads, the first of them as currentAd, and handed to onAdRefresh. The lifecycle calls are the host's to make.
 */
open class AdView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    AdContainer(context, attrs, defStyleAttr), AdLoadListener {
    private var autoRefresh = true
    private var loadStrategy: AdLoadState = AdLoadState.AdLoadFailed
    private var loadingAll = false

    /** The loaded ads: all of them when loading all, else only the first. */
    var ads: List<AdData> = emptyList()
        private set

    /** The ad shown. */
    var currentAd: AdData? = null
        private set

    /** The zone ids; setting them loads their ads. */
    open var ids: Array<String> = emptyArray()
        set(value) {
            field = value
            load()
        }

    /** Whether each resume loads the ids again. */
    fun setAutoRefresh(autoRefresh: Boolean) {
        this.autoRefresh = autoRefresh
    }

    /** Where the ads come from: the cache (AdLoadEmpty), the ad server (AdLoadFailed) or both (AdLoadSuccessful). */
    fun setLoadStrategy(strategy: AdLoadState) {
        loadStrategy = strategy
    }

    /** Whether a load keeps all the ads that came, or only the first. */
    fun setLoadingAll(loadingAll: Boolean) {
        this.loadingAll = loadingAll
    }

    private fun load() {
        if (ids.isNotEmpty()) {
            AdManager.loadAds(ids, this, loadStrategy)
        }
    }

    override fun onLoadSuccessful(list: List<AdData>) {
        ads = if (loadingAll) list else list.take(1)
        currentAd = ads.firstOrNull()
        onAdRefresh(ads)
    }

    override fun onLoadEmpty() {
        ads = emptyList()
        currentAd = null
    }

    /** A failed load keeps what is shown. */
    override fun onLoadFailed(ids: Array<String>, message: String?, throwable: Throwable?) {}

    /** New ads came. */
    open fun onAdRefresh(adData: List<AdData>) {
        onAdRefresh()
    }

    open fun onAdRefresh() {}

    open fun onDestroy() {}

    open fun onResume() {
        if (autoRefresh) {
            load()
        }
    }

    open fun onStart() {}

    open fun onPause() {}

    open fun onStop() {}

    open fun onDetach() {}

    open fun onAttach() {}
}
