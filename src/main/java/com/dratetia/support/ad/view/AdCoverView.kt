package com.dratetia.support.ad.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** Stands for an ad that an SDK draws full screen itself, in the ad's exposure and click reports. */
class AdCoverView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr)
