package com.dratetia.support.ad.business.callback

/** An interstitial of InterstitialAdWrapper: loaded, rendered (ready to show), shown, clicked, closed, or failed. */
interface AdCallback {
    fun onLoaded()

    fun onRenderSuccess()

    fun onShow()

    fun onClick()

    fun onClose()

    fun onError()
}
