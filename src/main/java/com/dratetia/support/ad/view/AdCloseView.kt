package com.dratetia.support.ad.view

import android.content.Context
import android.widget.ImageView
import com.dratetia.support.ad.business.R

/** The close button over an ad: a tap calls what setOnClose gave. */
class AdCloseView(context: Context) : ImageView(context) {
    init {
        setImageResource(R.drawable.clad_close)
    }

    fun setOnClose(onClose: () -> Unit) {
        setOnClickListener { onClose() }
    }
}
