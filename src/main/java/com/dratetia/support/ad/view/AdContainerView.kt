/*
 * Wraps an AdView so that each loaded ad is drawn by the first registered provider that can handle
 * it, and the container adds a close button or hooks the provider's dislike listener. onAdRefresh,
 * and assigning ids equal to the current ones, both lead to refreshAd. A group ad is shown one
 * entry at a time through showAdAtIndex and bindProvider, where each provider's end callback moves
 * adIndex forward. Clicks read the same adIndex, so the clicked entry matches the shown one.
 * Lifecycle calls go to providers, and the resumed flag gates the countdown started by startRetry.
 */
package com.dratetia.support.ad.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import com.dratetia.support.ad.AdManager
import com.dratetia.support.ad.event.AdEventLogger
import com.dratetia.support.ad.load.AdLoadState
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.data.AdGroupData
import com.dratetia.support.ad.data.CLAdData
import com.dratetia.support.ad.utils.AdViewUtils
import com.dratetia.support.clutils.utils.DensityUtils
import kotlin.LazyThreadSafetyMode.NONE

/**
 * 对 AdView 的包装，这里处理聚合广告、默认广告兜底、广告关闭按钮
 */
class AdContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : AdView(context, attrs, defStyleAttr) {
    /**
     * Created without locking, so it is first touched from one thread; its callbacks run on the
     * main thread.
     */
    private val mHandler by lazy(NONE) {
        Handler(Looper.getMainLooper())
    }
    /**
     * Set by bindProvider and refreshAd, even to null when no provider matches; providerId,
     * adType, attach and detach all read it.
     */
    var currentProvider : AdProvider.Provider? = null
        private set
    /**
     * Searched in insertion order, so the earliest added provider whose canHandle accepts an ad
     * wins.
     */
    private val providers = arrayListOf<AdProvider.Provider>()
    var dislike: (() -> Unit)? = null
    var success: (() -> Unit)? = null
    /**
     * Position in the group's adList of the entry being shown; refreshAd resets it to 0.
     */
    private var adIndex = 0
    /**
     * When true, refreshAd renders with the existing currentProvider instead of searching the list
     * again.
     */
    var stable = false

    private var resumed = true

    /**
     * Counts only seconds in which the view was visible and resumed.
     */
    private var retryCount = 0
    private var maxRetryCount = 0

    init {
        // Installed here and again on each successful load.
        setClickHandler()
        setAutoRefresh(false)
        setLoadStrategy(AdLoadState.AdLoadFailed)
    }

    /**
     * 增加关闭按钮
     */
    private fun addCloseButton() {
        // Placed top right with 5dp margins; tapping it calls dislike and hides the container.
        val close = AdCloseView(context)
        val params = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        params.rightMargin = DensityUtils.dip2px(5f)
        params.topMargin = DensityUtils.dip2px(5f)
        params.gravity = Gravity.END
        close.layoutParams = params
        close.setOnClose {
            dislike?.invoke()
            visibility = GONE
        }
        addView(close)
    }

    private fun setClickHandler() {
        setOnClickListener {
            // For a group, an adIndex past the end of adList makes getOrNull return null, so the
            // click does nothing.
            currentAd?.let { ad ->
                if (ad is AdGroupData) {
                    // For a group, the ad being shown receives touch, click and the click report.
                    ad.adList?.getOrNull(adIndex)?.onTouch(this)
                    ad.adList?.getOrNull(adIndex)?.onClick(this)

                    ad.adList?.getOrNull(adIndex)?.let {
                        stateListener?.onAdClicked(it)
                    }
                    return@setOnClickListener
                }
                ad.onTouch(this)
                ad.onClick(this)
                stateListener?.onAdClicked(ad)
            }
        }
    }


    /**
     * Each non-last entry gets an end callback that advances and recurses. With 3 ads, entries 0
     * and 1 hand on to the next, and entry 2 gets null, so rotation stops there. An index past the
     * end returns at once.
     */
    private fun showAdAtIndex(ads: List<AdData>) {
        if (adIndex > ads.size - 1) {
            return
        }

        if (adIndex == ads.size - 1) {
            // 最后一个广告了，不再负责轮播
            bindProvider(ads[adIndex], null)
        } else {
            bindProvider(ads[adIndex]) {
                adIndex++
                showAdAtIndex(ads)
            }
        }
    }

    /**
     * Nothing is drawn here; the inflated view replaces all children only when the provider calls
     * its ready callback.
     */
    private fun bindProvider(ad: AdData, end: (() -> Unit)?) {
        val provider = providers.find {
            it.canHandle(ad)
        }.also {
            // currentProvider is set even when no provider matches, so it becomes null and
            // providerId falls back to -1.
            this.currentProvider = it
        } ?: return

        // Other provider kinds stay current but are not bound on this path.
        if (provider !is AdProvider.BaseAdView) {
            return
        }

        // The view is assigned before bindView runs, so a ready callback fired inside bindView
        // already sees it.
        var adContent : View? = null

        provider.setEndCallback(end)

        provider.setOnReady {
            removeAllViews()
            adContent?.let { addView(it) }
            success?.invoke()
            addCloseOrDislike()
            stateListener?.onShown(ad)
        }

        // A layoutId of 0 means nothing is inflated, so the ready callback adds no content.
        if (provider.layoutId != 0) {
            adContent =
                LayoutInflater.from(this.context)
                    .inflate(provider.layoutId, null)
            provider.bindView(this@AdContainerView, adContent, ad)
        }
    }

    override fun onAdRefresh() {
        refreshAd()
    }

    /**
     * The list is ignored; refreshAd reads ads directly.
     */
    override fun onAdRefresh(adData: List<AdData>) {
        refreshAd()
    }

    /**
     * 设置关闭按钮或不感兴趣的回调
     */
    fun addCloseOrDislike() {
        // 增加关闭按钮/有一些广告平台会自带的关闭按钮
        if (providerId != 1 && providerId != 5) {
            // With no current provider, providerId is -1, so this close-button path is taken.
            addCloseButton()
        } else {
            currentProvider?.setDislikeListener { _, _ ->
                dislike?.invoke()
                visibility = GONE
            }
        }
    }

    /**
     * An equal provider is not added twice.
     */
    fun addProvider(provider: AdProvider.Provider) {
        if (!providers.contains(provider)) {
            providers.add(provider)
        }
    }

    override var ids: Array<String>
        get() = super.ids
        set(value) {
            // 先判断是不是相等的，不等再刷新
            if (!super.ids.contentEquals(value)) {
                // Equal ids would leave the stored value unchanged, which is why the other branch
                // refreshes by hand.
                super.ids = value
            } else {
                // 两个广告 ID 完全相等，手动刷新广告
                refreshAd()
            }
        }


    /**
     * Polls once a second until retryCount reaches maxRetryCount. With maxRetry 3, end runs after
     * three ticks spent visible and resumed, and paused time does not count. With maxRetry 0, end
     * runs at once, synchronously.
     */
    private fun waitThenCall(end: () -> Unit) {
        if (retryCount >= maxRetryCount) {
            end()
            return
        }
        mHandler.postDelayed({
            if (AdViewUtils.isVisible(this) && resumed) {
                retryCount++
            }
            waitThenCall(end)
        }, 1000)
    }

    fun startRetry(maxRetry: Int, end: () -> Unit) {
        // Drops pending ticks from any earlier call, so only the latest end callback can run.
        mHandler.removeCallbacksAndMessages(null)
        retryCount = 0
        maxRetryCount = maxRetry
        waitThenCall(end)
    }

    /**
     * 获取当前的广告平台，没有时返回 -1
     */
    val providerId: Int
        get() = currentProvider?.providerId ?: -1


    /**
     * 获取当前的广告形式，没有时返回 -1
     */
    val adType: Int
        get() = currentProvider?.adType ?: -1

    val hasProvider: Boolean
        get() = providers.isNotEmpty()

    /**
     * Only the first loaded ad is used.
     */
    private fun refreshAd() {
        adIndex = 0
        if (ads.isEmpty()) {
            return
        }

        val ad = ads[0]
        // A group with a null or empty adList falls through to the single-ad path below.
        if (ad is AdGroupData) {
            if (!ad.adList.isNullOrEmpty()) {
                // 打日志：
                AdEventLogger.logEvent(
                    AdManager.getConfig().context,
                    "ads_sdk_event",
                    "SDK广告请求_${ad.id}"
                )

                ad.adList?.let { showAdAtIndex(it) }
                return
            }
        }

        // A container hidden by a close or an empty load is made visible again on each refresh,
        // before the provider draws, so a provider can still hide it (an ad without an image).
        if (visibility == View.GONE) {
            visibility = VISIBLE
        }

        if(ad is CLAdData){
            // The default view is not logged as a request.
            if (ad.currentView != "current_default_view") {
                // 打日志：
                AdEventLogger.logEvent(
                    AdManager.getConfig().context,
                    "ads_sdk_event",
                    "SDK广告请求_${ad.id}"
                )
            }
        }

        var layoutView: View? = null

        // A fresh search runs on each refresh, and currentProvider takes its result, null
        // included.
        if (!stable) {
            providers.find {
                it.canHandle(ad)
            }?.also { provider ->
                if (provider.layoutId != 0) {
                    if (provider is AdProvider.BaseAdView) {
                        layoutView = LayoutInflater.from(this.context)
                            .inflate(provider.layoutId, null)?.also {
                                provider.bindView(this, it, ad)
                            }
                    } else {
                        // Other provider kinds are inflated straight into the container and
                        // rendered at once, with no ready wait.
                        removeAllViews()
                        LayoutInflater.from(this.context)
                            .inflate(provider.layoutId, this, true)
                        provider.render(this, ad)
                    }
                }
            }.also {
                currentProvider = it
            }
        } else {
            // Stable mode reuses the current provider; only when there is none does it search as
            // above.
            currentProvider?.also {
                it.render(this@AdContainerView, ad)
            }?.also {
                currentProvider = it
            } ?: run {
                providers.find {
                    it.canHandle(ad)
                }?.also { provider ->
                    if (provider.layoutId != 0) {
                        if (provider is AdProvider.BaseAdView) {
                            layoutView = LayoutInflater.from(this.context)
                                .inflate(provider.layoutId, null)?.also {
                                    provider.bindView(this, it, ad)
                                }
                        } else {
                            removeAllViews()
                            LayoutInflater.from(this.context)
                                .inflate(provider.layoutId, this, true)
                            provider.render(this, ad)
                        }
                    }
                }.also {
                    currentProvider = it
                }
            }
        }

        // 默认广告直接回调展示，其它广告等平台就绪后再添加
        if (currentAd is CLAdData) {
            // The default view is reported as shown at once. Other CLAdData waits for the
            // provider's ready callback, which, unlike the one in bindProvider, does not call
            // onShown.
            if ((currentAd as CLAdData).currentView == "current_default_view") {
                success?.invoke()
                addCloseOrDislike()
                currentAd?.onExpose(this)
                stateListener?.let {
                    if (it is SimpleAdStateListener) it.onComplete()
                }
                stateListener?.onShown(ad)
            } else {
                currentProvider?.also { provider ->
                    provider.setOnReady {
                        removeAllViews()
                        layoutView?.also { view -> addView(view) }
                        success?.invoke()
                        addCloseOrDislike()
                    }
                }
            }
        }
    }

    override fun onLoadSuccessful(list: List<AdData>) {
        setClickHandler()

        // All the loaded ads are kept, not only the first, before the parent stores the result and
        // calls onAdRefresh.
        setLoadingAll(true)

        super.onLoadSuccessful(list)
    }

    override fun onLoadEmpty() {
        super.onLoadEmpty()
        removeAllViews()
        currentProvider = null
        // An empty load hides the container and clears the provider, so providerId and adType read
        // -1 afterwards.
        if (visibility == View.VISIBLE) {
            visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 销毁的时候干掉监听
        stateListener = null
        // Stops pending retry ticks so that end is not called after destroy.
        mHandler.removeCallbacksAndMessages(null)
        providers.forEach {
            it.destroy()
        }
    }

    override fun onResume() {
        super.onResume()
        // Resuming shows the container again, even after it was closed or emptied.
        visibility = VISIBLE
        resumed = true
        providers.forEach {
            it.resume()
        }
    }

    override fun onStart() {
        super.onStart()
        providers.forEach {
            it.start()
        }
    }

    override fun onPause() {
        super.onPause()
        // While paused, waitThenCall keeps polling but does not count.
        resumed = false
        providers.forEach {
            it.pause()
        }
    }

    override fun onStop() {
        super.onStop()
        providers.forEach {
            it.stop()
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Only the current provider is detached, while the other lifecycle calls go to every
        // provider.
        currentProvider?.detach()
    }

    override fun onAttach() {
        super.onAttach()
        currentProvider?.attach()
    }
}
