/*
 * Each load keeps one RewardVideoAD per ad id in videos. showAd later finds it by the same id and
 * registers the show listener in listeners, which the load-time callbacks read, so playback events
 * reach a listener only after showAd for that id. Loading reports each request and its result
 * through AdEventReporter, and exposures and clicks run the ad's own tracking.
 */
package com.dratetia.support.ad.gdt.data

import android.app.Activity
import com.dratetia.support.ad.gdt.listener.GdtLoadListener
import com.dratetia.support.ad.gdt.listener.RewardVideoListener
import com.dratetia.support.ad.utils.AdEventReporter
import com.dratetia.support.ad.view.AdCoverView
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError

/**
 * GDT's reward videos (RewardVideoAD, not the express kind): loadAds tells its listener once every ad has answered,
 * and showAd plays a loaded ad once, its events going to the listener given there.
 */
class GdtSdkWrapper {
    /**
     * Keyed by ad id; a later ad with the same id replaces the earlier video here.
     */
    private val videos = LinkedHashMap<String, RewardVideoAD>()
    private val listeners = LinkedHashMap<String, RewardVideoListener>()

    fun loadAds(activity: Activity, ads: List<GDTAdData>, listener: GdtLoadListener) {
        val loaded = mutableListOf<GDTAdData>()
        // Counts load and error answers together: with three ads where two load and one fails, the
        // third answer fires onAdsLoaded with the two loaded ads.
        var answered = 0
        // No callback would ever reach a count of zero, so an empty batch answers at once with an
        // empty list.
        if (ads.isEmpty()) {
            listener.onAdsLoaded(loaded)
        }
        for (ad in ads) {
            AdEventReporter.instance.reportPrepareRequest(ad)
            val video = RewardVideoAD(activity, ad.posId, object : RewardVideoADListener {
                override fun onADLoad() {
                    AdEventReporter.instance.reportReturnResult(ad, true)
                    loaded.add(ad)
                    if (++answered == ads.size) listener.onAdsLoaded(loaded)
                }

                override fun onVideoCached() {
                }

                override fun onADShow() {
                    listeners[ad.id]?.onAdShow()
                }

                override fun onADExpose() {
                    ad.onExpose(AdCoverView(activity))
                }

                override fun onADClick() {
                    ad.onClick(AdCoverView(activity))
                    listeners[ad.id]?.onAdClick()
                }

                override fun onVideoComplete() {
                    listeners[ad.id]?.onComplete()
                }

                override fun onReward(map: Map<String, Any>) {
                    listeners[ad.id]?.onSuccess()
                }

                override fun onADClose() {
                    listeners[ad.id]?.onAdClose()
                }

                override fun onError(error: AdError) {
                    // An error after a successful load is a playback error: it goes to the show
                    // listener and isn't counted a second time.
                    if (ad in loaded) {
                        listeners[ad.id]?.onError(error.errorMsg)
                        return
                    }
                    AdEventReporter.instance.reportReturnResult(ad, false)
                    if (++answered == ads.size) listener.onAdsLoaded(loaded)
                }
            })
            videos[ad.id] = video
            video.loadAD()
        }
    }

    fun showAd(ad: GDTAdData, activity: Activity, listener: RewardVideoListener) {
        val video = videos[ad.id]
        // hasShown makes each loaded video playable once; a missing or already shown video reports
        // an error and registers no listener.
        if (video == null || video.hasShown()) {
            listener.onError("无可展示的广告")
            return
        }
        listeners[ad.id] = listener
        video.showAD(activity)
    }
}
