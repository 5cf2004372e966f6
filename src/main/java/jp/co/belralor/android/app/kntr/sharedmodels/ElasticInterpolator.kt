/*
 * Maps animation progress to an elastic ease-out that overshoots 1 and settles with decaying
 * oscillation; inputs 0 and 1 return exactly 0 and 1.
 */
package jp.co.belralor.android.app.kntr.sharedmodels

import android.view.animation.Interpolator

class ElasticInterpolator: Interpolator {
    override fun getInterpolation(input: Float): Float {
        if (input == 0.0f) return 0.0f
        if (input/1.0f == 1.0f) return 1.0f
        // asin(1) is π/2, so s = 0.3/4 = 0.075.
        val s = (0.3f / (2 * Math.PI) * Math.asin(1.0)).toFloat()
        return (Math.pow(2.0, (-10.0f * input).toDouble()) *
                Math.sin((input-s)* (2 * Math.PI) / 0.3f) + 1.0f).toFloat()
    }
}
