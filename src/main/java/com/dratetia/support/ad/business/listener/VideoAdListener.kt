package com.dratetia.support.ad.business.listener

import com.dratetia.support.ad.data.AdData

/** A video ad of AdVideoManager: its load, then what happens while it shows; onSuccess is the reward. */
interface VideoAdListener {
    fun onLoaded(ad: AdData)

    fun onError(msg: String? = null)

    fun onShow()

    fun onVideoBarClick()

    fun onComplete()

    fun onSkippedVideo()

    fun onSuccess()

    fun onClose(ad: AdData)
}
