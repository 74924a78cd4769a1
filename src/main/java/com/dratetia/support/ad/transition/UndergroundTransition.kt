/*
 * A Transition that moves a view's top and bottom between its start and end layout bounds. It also
 * drives an UndergroundDrawable background if the view has one. captureBounds stores the
 * parent-relative layout rect. createAnimator runs a ValueAnimator for top and an ObjectAnimator
 * for "bottom" together in one AnimatorSet, with start values clamped to the scene root. Listeners
 * switch the drawable's isActive on for the run and remove listeners at the end.
 */
package com.dratetia.support.ad.transition

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Rect
import android.transition.Transition
import android.transition.TransitionValues
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import com.dratetia.support.ad.view.UndergroundDrawable

@RequiresApi(21)
class UndergroundTransition : Transition() {

    override fun captureEndValues(transitionValues: TransitionValues) {
        captureBounds(transitionValues)
    }

    override fun captureStartValues(transitionValues: TransitionValues) {
        captureBounds(transitionValues)
    }

    override fun createAnimator(
            sceneRoot: ViewGroup,
            startValues: TransitionValues?,
            endValues: TransitionValues?
    ): Animator? {
        if (startValues == null ||
                endValues == null) {
            return null
        }
        // A missing key casts to null and yields no animator, as happens when captureBounds stored
        // nothing.
        val startBounds = startValues.values[TRANSITION_BOUNDS] as Rect? ?: return null
        val endBounds = endValues.values[TRANSITION_BOUNDS] as Rect? ?: return null
        val view = endValues.view
        val sceneRootHeight = sceneRoot.height

        // Only start values are clamped. A start top of −50 animates from 0, and in a 1000-pixel
        // root a start bottom of 1200 animates from 1000.
        val topAnimator = ValueAnimator.ofInt(
                if (startBounds.top < 0) 0 else startBounds.top,
                endBounds.top
        )
        // Top is set by a listener rather than an ObjectAnimator, so the same int also becomes the
        // drawable's progress on every frame.
        topAnimator.addUpdateListener(UndergroundUpdateListener(view))
        topAnimator.addListener(AnimatorCleanupListener(topAnimator))

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(
                topAnimator,
                ObjectAnimator.ofInt(
                        view,
                        "bottom",
                        if (startBounds.bottom < sceneRootHeight) startBounds.bottom else sceneRootHeight,
                        endBounds.bottom
                )
        )
        animatorSet.duration = duration
        animatorSet.interpolator = interpolator
        // This listener sits on the set, so isActive spans both animators together.
        animatorSet.addListener(UndergroundAnimationListener(view))
        return animatorSet
    }

    private fun captureBounds(values: TransitionValues) {
        val view = values.view
        // The bounds are stored when any one condition holds; when none do, no key is set and
        // createAnimator makes no animator.
        if (view.isLaidOut ||
                view.visibility != View.GONE ||
                view.height != 0) {
            values.values[TRANSITION_BOUNDS] = Rect(view.left, view.top, view.right, view.bottom)
        }
    }

    private class UndergroundAnimationListener(private val view: View) :
            AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator?) {
            if (view.background is UndergroundDrawable) {
                (view.background as UndergroundDrawable).isActive = true
            }
        }

        override fun onAnimationEnd(animation: Animator?) {
            if (view.background is UndergroundDrawable) {
                (view.background as UndergroundDrawable).isActive = false
            }
            // The argument is the set, so its own listeners are removed once it finishes.
            animation?.removeAllListeners()
        }
    }

    private class UndergroundUpdateListener(private val view: View) :
            ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            val top = animation.animatedValue as Int
            view.top = top
            if (view.background is UndergroundDrawable) {
                (view.background as UndergroundDrawable).progress = top
            }
        }
    }

    /**
     * Once top stops animating, this clears its update listener so nothing writes view.top or
     * progress afterwards.
     */
    private class AnimatorCleanupListener(val valueAnimator: ValueAnimator) :
            AnimatorListenerAdapter() {
        override fun onAnimationEnd(animator: Animator) {
            valueAnimator.removeAllUpdateListeners()
            valueAnimator.removeAllListeners()
        }
    }

    companion object {
        private const val TRANSITION_BOUNDS = "clad:undergroundImage:bounds"
    }
}
