package com.dratetia.support.ad.business.wrapper

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import com.dratetia.support.ad.AdManager
import com.dratetia.support.ad.event.AdEventLogger
import com.dratetia.support.ad.business.listener.RewardPlayListener
import com.dratetia.support.ad.business.listener.VideoAdListener
import com.dratetia.support.ad.business.listener.ZoneCheckListener
import com.dratetia.support.ad.data.AdData

/**
 * Splits video ads into a check step and a show step that share one AdVideoManager instance.
 */
class VideoAdLoader(private val activity: Activity) {

    /**
     * 视频广告包装类
     */
    private val videoWrapper by lazy {
        AdVideoManager(activity)
    }

    private var listener: RewardPlayListener? = null

    /**
     * 检查是否有广告
     * @param ids 只使用第一个广告位，检测到有广告后返回成功
     */
    fun checkAd(ids: String, listener: ZoneCheckListener) {
        // Dropped so that callbacks from this check cannot reach a listener from an earlier
        // showVideo. Only a later showVideo sets it again.
        this.listener = null
        AdEventLogger.logEvent(
            AdManager.config.context,
            "bu_video_ads",
            "开始check_$ids"
        )
        if (TextUtils.isEmpty(ids)) {
            Log.e("", "adId is Empty")
            AdEventLogger.logEvent(
                AdManager.config.context,
                "bu_video_ads",
                "check请求zoneList为空"
            )
            listener.fail(3)
            return
        }

        val adIds = ids.split(",").toTypedArray()
        if (adIds.isEmpty()) {
            Log.e("", "adId is Empty")
            AdEventLogger.logEvent(
                AdManager.config.context,
                "bu_video_ads",
                "check请求zoneList为空"
            )
            listener.fail(3)
            return
        }
        // Only the first id is checked, as the doc comment says. The ids after it are ignored.
        videoWrapper.loadAd(adIds[0], object : VideoAdListener {
            override fun onLoaded(ad: AdData) {
                listener.success(ad.id)
            }

            // The check listener gets fail(3). The play listener is told too, when showVideo has
            // already set one.
            override fun onError(msg: String?) {
                listener.fail(3)
                this@VideoAdLoader.listener?.fail()
            }

            override fun onShow() {

            }

            override fun onVideoBarClick() {

            }

            override fun onClose(ad: AdData) {
                this@VideoAdLoader.listener?.adClose()
            }

            override fun onSkippedVideo() {

            }

            override fun onComplete() {
                this@VideoAdLoader.listener?.complete()
            }

            override fun onSuccess() {
                this@VideoAdLoader.listener?.success()
            }

        })
    }

    fun handleActivityResult(requestCode: Int) {
        // Negative request codes are rejected before they reach the wrapper.
        if (requestCode < 0) {
            Log.e("", "requestCode should than 0")
            return
        }
        videoWrapper.checkRequestCode(requestCode)
    }

    /**
     * Sets the listener first, because the shared callback from checkAd reads it when playback
     * events arrive. showVideo is therefore expected to follow a checkAd on the same instance.
     */
    fun showVideo(id: String, listener: RewardPlayListener) {
        this.listener = listener
        videoWrapper.showAd(id)
    }
}
