/*
 * A vertical slide transition for views that appear or disappear. Both capture passes store the
 * view's on-screen rect under a private key. onAppear and onDisappear turn that rect into a
 * translationY beyond the scene root's top or bottom edge using calculateSlideDistance.
 * createSlideAnimator then moves translationY between that value and the current one, keeping
 * translationX fixed. A transition listener puts translationY back to its captured value when the
 * transition ends.
 */
package com.dratetia.support.ad.transition

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Path
import android.graphics.Rect
import android.transition.Transition
import android.transition.TransitionValues
import android.transition.Visibility
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RequiresApi

@RequiresApi(21)
class PieceSlideTransition : Visibility() {

    /**
     * This is a reused buffer for the scene root's screen position. captureBounds uses its own
     * local array instead.
     */
    private val location = IntArray(2)

    override fun captureEndValues(transitionValues: TransitionValues) {
        super.captureEndValues(transitionValues)
        captureBounds(transitionValues)
    }

    override fun captureStartValues(transitionValues: TransitionValues) {
        super.captureStartValues(transitionValues)
        captureBounds(transitionValues)
    }

    override fun onAppear(
            sceneRoot: ViewGroup,
            view: View,
            startValues: TransitionValues?,
            endValues: TransitionValues?
    ): Animator? {
        // Appearing needs the end capture (an added view has no start one); the view slides from
        // off-edge to its current translationY.
        return if (endValues != null) {
            // The non-null cast holds because captureBounds sets this key in every capture.
            val endBounds = endValues.values[TRANSITION_BOUNDS] as Rect
            createSlideAnimator(
                    view,
                    calculateSlideDistance(sceneRoot, endBounds, view),
                    view.translationY
            )
        } else null
    }

    /**
     * A disappearing view needs the start capture. It slides from its current translationY to the
     * off-edge distance.
     */
    override fun onDisappear(
            sceneRoot: ViewGroup,
            view: View,
            startValues: TransitionValues?,
            endValues: TransitionValues?
    ): Animator? =
            if (startValues == null) null
            else createSlideAnimator(
                    view,
                    view.translationY,
                    calculateSlideDistance(sceneRoot, startValues.values[TRANSITION_BOUNDS] as Rect, view)
            )

    private fun calculateSlideDistance(group: ViewGroup, bounds: Rect, view: View): Float {
        group.getLocationOnScreen(location)
        val sceneRootTop = location[1]
        // The reference line is the epicenter's centre if one is set, otherwise the scene root's
        // vertical centre on screen. For example, top 100 and height 1001 give 100 + 500.5 + 0 =
        // 600.5, which truncates to 600.
        val referenceY = epicenter?.centerY() ?: (
                sceneRootTop + (group.height / 2f) + Math.round(group.translationY)
                ).toInt()
        // A view whose centre lies below the reference slides toward the bottom, and an exactly
        // equal centre goes up. With the root at screen top 0 and height 1000: bounds 700..900
        // give 1000 − 700 = 300, which puts the top at the bottom edge. Bounds 100..200 give −200,
        // which puts the bottom at the top edge.
        return (
                if (bounds.centerY() - referenceY > 0) view.translationY + group.height - bounds.top
                else view.translationY - bounds.bottom
                )
    }

    private fun captureBounds(values: TransitionValues) {
        val view = values.view
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        values.values[TRANSITION_BOUNDS] = Rect(
                location[0],
                location[1],
                location[0] + view.width,
                location[1] + view.height
        )
    }

    private fun createSlideAnimator(view: View, startY: Float, endY: Float): Animator {
        val path = Path()
        path.moveTo(view.translationX, startY)
        path.lineTo(view.translationX, endY)
        // This overload drives both properties from the path's points. X stays constant because
        // the path is vertical.
        val animator = ObjectAnimator.ofFloat(
                view, View.TRANSLATION_X, View.TRANSLATION_Y, path
        )
        animator.duration = duration
        animator.interpolator = interpolator
        val originY = view.translationY
        // The listener is attached to the transition, not the animator, and it removes itself
        // after restoring originY.
        addListener(object : Transition.TransitionListener {
            override fun onTransitionEnd(transition: Transition) {
                view.translationY = originY
                transition.removeListener(this)
            }

            override fun onTransitionCancel(transition: Transition) {}
            override fun onTransitionPause(transition: Transition) {}
            override fun onTransitionResume(transition: Transition) {}

            override fun onTransitionStart(transition: Transition) {}
        })
        return animator
    }

    companion object {

        private const val TRANSITION_BOUNDS = "clad:pieceSlide:bounds"
    }
}
