package com.dratetia.support.ad.business.wrapper

import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.dratetia.support.ad.AdManager
import com.dratetia.support.ad.event.AdEventLogger

/** Logs the pause, failure, finish and install of the app download that a Pangolin video ad of this kind starts, with the app's name. */
open class DownloadEventLogger(private val kind: String) : TTAppDownloadListener {
    private fun log(step: String, appName: String?) {
        AdEventLogger.logEvent(AdManager.getConfig().context, "ads_video_event", "头条_${kind}_${step}_${appName.orEmpty()}")
    }

    override fun onIdle() {
    }

    override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
    }

    override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) =
        log("下载暂停", appName)

    override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) =
        log("下载失败", appName)

    override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) = log("下载完成", appName)

    override fun onInstalled(fileName: String?, appName: String?) = log("安装完成", appName)
}
