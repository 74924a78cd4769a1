/*
 * Turns an ImageRequest into a Glide load: the URL, an optional centre crop, then the target view.
 */
package com.dratetia.support.image

import android.content.Context
import com.bumptech.glide.Glide

/** Loads images into views, with Glide. */
object ImageLoader {
    @JvmStatic
    fun load(context: Context, request: ImageRequest) {
        val glideRequest = Glide.with(context).load(request.url)
        if (request.crop) {
            glideRequest.centerCrop()
        }
        glideRequest.into(request.target)
    }
}
