package com.dratetia.support.ad.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.dratetia.support.ad.data.AdData

/**
 * Wraps an ad's image and counts it, in the style that bindAd is given: COUNT_EXPOSURE reports the ad's exposure once
 * it is shown (the host counts the clicks), COUNT_CLICK reports its click when tapped (the host counts the exposure).
 */
class AdImageWrapperView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var ad: AdData? = null
    private var exposed = false

    /** Counts the ad in the given style; onClick runs after a tap was reported. */
    @JvmOverloads
    fun bindAd(countStyle: Int, data: AdData, onClick: (() -> Unit)? = null) {
        if (countStyle == COUNT_EXPOSURE) {
            ad = data
            exposed = false
            exposeIfShown()
        } else if (countStyle == COUNT_CLICK) {
            setOnClickListener {
                data.onTouch(it)
                data.onClick(it)
                onClick?.invoke()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        exposeIfShown()
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        exposeIfShown()
    }

    private fun exposeIfShown() {
        val ad = ad ?: return
        if (!exposed && isShown) {
            exposed = true
            ad.onExpose(this)
        }
    }

    companion object {
        const val COUNT_EXPOSURE = 2
        const val COUNT_CLICK = 3
    }
}
