package com.dratetia.support.ad.view

import com.dratetia.support.ad.data.AdData

/** An own video ad playing full screen: prepared, shown, clicked, played to its end, rewarded, skipped, closed. */
interface VideoAdListener {
    fun onPreload() {
    }

    fun onShow()

    fun onClick()

    fun onComplete()

    fun onSuccess()

    fun onSkip() {
    }

    fun onError()

    fun onClose(ad: AdData)
}
