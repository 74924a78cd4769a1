package com.dratetia.support.ad.view

import com.dratetia.support.ad.data.AdData

/** An AdStateListener that needs override only what it hears, and also hears that the ad finished showing. */
open class SimpleAdStateListener : AdStateListener {
    override fun onShown(ad: AdData) {}

    override fun onAdClicked(ad: AdData) {}

    open fun onComplete() {}
}
