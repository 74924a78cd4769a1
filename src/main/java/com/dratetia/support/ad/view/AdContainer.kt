package com.dratetia.support.ad.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The view that an ad is shown in; its state listener hears that the ad was shown or clicked. */
abstract class AdContainer(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr) {
    var stateListener: AdStateListener? = null
}
