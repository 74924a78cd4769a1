package com.dratetia.support.image

import android.content.Context
import com.bumptech.glide.Glide

/** Loads images into views, with Glide. */
object ImageLoader {
    @JvmStatic
    fun load(context: Context, request: ImageRequest) {
        val load = Glide.with(context).load(request.url)
        if (request.crop) {
            load.centerCrop()
        }
        load.into(request.target)
    }
}
