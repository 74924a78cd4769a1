package com.dratetia.support.ad.view

import android.content.Context
import android.util.AttributeSet

/** A container that loads its zones' ads. */
open class AdView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : AdContainer(context, attrs, defStyleAttr)
