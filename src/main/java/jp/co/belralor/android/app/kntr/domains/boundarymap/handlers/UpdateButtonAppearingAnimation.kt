/*
 * Shows the view as soon as the animation starts. For a disappearing animation, it sets the view
 * to GONE only when the animation ends, so the view stays visible while it fades out.
 */
package jp.co.belralor.android.app.kntr.domains.boundarymap.handlers

import android.view.View
import android.view.animation.Animation

class UpdateButtonAppearingAnimation(
    private val view: View,
    private val appearing: Boolean
) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {
        view.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animation) {
        if (!appearing) {
            view.visibility = View.GONE
        }
    }

    override fun onAnimationRepeat(animation: Animation) {
    }
}
