package com.dratetia.support.ad.business.listener

/** A full-screen ad of FullScreenAdWrapper: its load, what happens while it shows, or an error with its code. */
interface AdListener {
    fun onLoaded()

    fun onShow()

    fun onVideoBarClick()

    fun onSkippedVideo()

    fun onClose()

    fun onError(code: Int, message: String?)
}
