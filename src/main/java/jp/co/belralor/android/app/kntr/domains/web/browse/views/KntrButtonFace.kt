/*
 * Plays a frame animation drawn as the button's background and notifies its listener once the
 * summed frame durations have elapsed.
 */
package jp.co.belralor.android.app.kntr.domains.web.browse.views

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.widget.ImageButton
import jp.co.belralor.android.app.kntr.sharedmodels.RxTimer

class KntrButtonFace(context: Context, attributeSet: AttributeSet): ImageButton(context, attributeSet) {
    var listener: Callback? = null

    /**
     * Null when the background is not a frame animation, which makes startClickAnimation return
     * false.
     */
    val drawableAnimator: AnimationDrawable?
        get() = if (this.background is AnimationDrawable) {
            this.background as AnimationDrawable
        } else { null }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Leaves the animation stopped when the view is attached, so it plays only when a click
        // starts it.
        this.drawableAnimator?.stop()
    }

    fun startClickAnimation(): Boolean {
        val drawable = this.drawableAnimator
        if (drawable != null) {
            // Stopping first makes start run again from the first frame even if the animation is
            // already running.
            drawable.stop()
            drawable.start()

            val timer = RxTimer()
            // Total duration of all animation frames
            val duration = (0 until drawable.numberOfFrames).sumBy { drawable.getDuration(it) }
            // Example: three frames of 100 ms each give a 300 ms timer.
            timer.start(duration.toLong()) {
                this.listener?.onClickAnimationFinished()
            }
            return true
        } else {
            return false
        }
    }

    interface Callback {
        fun onClickAnimationFinished()
    }
}
