package com.dratetia.support.ad.view

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * The background of a view that UndergroundTransition moves: a solid colour. While the transition runs (isActive),
 * progress is the view's animated top, and the colour stays where it was when the move began, so the moving view
 * uncovers it like a window over ground that stays still.
 */
class UndergroundDrawable(color: Int) : Drawable() {
    private val paint = Paint().apply { this.color = color }
    private var startTop: Int? = null

    var isActive = false
        set(value) {
            field = value
            startTop = null
            invalidateSelf()
        }

    var progress = 0
        set(value) {
            field = value
            if (isActive && startTop == null) {
                startTop = value
            }
            invalidateSelf()
        }

    override fun draw(canvas: Canvas) {
        val shift = (startTop ?: progress) - progress
        canvas.drawRect(
            bounds.left.toFloat(), (bounds.top + shift).toFloat(),
            bounds.right.toFloat(), (bounds.bottom + shift).toFloat(), paint
        )
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
