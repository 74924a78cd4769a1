package com.dratetia.support.ad.view

import com.dratetia.support.ad.data.AdData

/** Hears what happens to the ad that a container shows. */
interface AdStateListener {
    fun onShown(ad: AdData)

    fun onAdClicked(ad: AdData)
}
