/*
 * Turns an image button into a press-and-release control that reports a click only after a
 * separate face view finishes its animation. A touch listener tracks one-finger gestures: a press
 * expands the face and records the bounds, while cancelling or leaving those bounds deflates it. A
 * release after a press that stayed in bounds starts the face's click animation. While that
 * animation runs, touches are ignored; the face calls onClickAnimationFinished, which forwards the
 * click to listener and lets touches through again.
 */
package jp.co.belralor.android.app.kntr.domains.web.browse.views

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import jp.co.belralor.android.app.kntr.extensions.deflate
import jp.co.belralor.android.app.kntr.extensions.expand
import rx.subscriptions.CompositeSubscription

class KntrButton(context: Context, attributeSet: AttributeSet): ImageButton(context, attributeSet),
    KntrButtonFace.Callback {
    private val subscriptions = CompositeSubscription()
    private val preLongClickAnimations: ArrayList<ObjectAnimator> = arrayListOf()
    private var buttonFaceField: KntrButtonFace? = null
    private var rect: Rect? = null
    private var isToggleAnimated: Boolean = false
    private var isClickAnimated: Boolean = false
    private var isTapped: Boolean = false
    private var isLongClick: Boolean = false
    var isToggleEnable: Boolean = true
    var listener: Callback? = null

    init {
        this.setOnTouchListener { view: View, event: MotionEvent ->
            var hasConsumed = false

            // Touches are neither handled nor consumed while an animation runs or the button is
            // not clickable.
            if (!this.isClickAnimated && !this.isToggleAnimated && this.isClickable) {
                // A second finger clears the press state, and the event is left unconsumed.
                if (event.pointerCount != 1) {
                    this.clearTouch()
                } else {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            this.clearTouch()
                            this.isTapped = true
                            this.buttonFace?.expand()
                            // Bounds taken at press time, in the view's own coordinates as the
                            // touch is. A later move outside them ends the press.
                            this.rect = Rect(0, 0, view.width, view.height)
                        }
                        MotionEvent.ACTION_CANCEL -> {
                            this.clearTouch()
                            this.buttonFace?.deflate()
                        }
                        MotionEvent.ACTION_MOVE -> {
                            // The finger left the button bounds
                            if (this.rect?.contains(event.x.toInt(), event.y.toInt()) == false) {
                                this.clearTouch()
                                this.buttonFace?.deflate()
                                this.rect = null
                            }
                        }
                        MotionEvent.ACTION_UP -> {
                            // Leaving the bounds clears isTapped, so only a press that stayed
                            // inside reaches the click animation.
                            if (this.isTapped && !this.isLongClick && !this.isClickAnimated && this.preLongClickAnimations.size == 0) {
                                // False when the face has no frame-animation background; then
                                // isClickAnimated stays false and no click is delivered.
                                if (this.buttonFace?.startClickAnimation() == true) {
                                    this.isClickAnimated = true
                                }
                            }
                            this.clearTouch()
                            this.buttonFace?.deflate()
                        }
                        else -> {
                            /** NOTES: Other types of event (ACTION_POINTER_DOWN, ...) are not consumed */
                            return@setOnTouchListener false
                        }
                    }

                    // Reached for down, cancel, move and up, so those events are consumed even
                    // when nothing changed.
                    hasConsumed = true
                }
            }

            hasConsumed
        }
    }

    /**
     * Resets the press state; isClickAnimated is left alone, so a running click animation still
     * finishes and reports.
     */
    fun clearTouch() {
        this.preLongClickAnimations.forEach {
            it.cancel()
        }
        this.preLongClickAnimations.clear()
        this.isTapped = false
        this.isLongClick = false
        this.subscriptions.clear()
    }

    var buttonFace: KntrButtonFace?
        get() = this.buttonFaceField
        set(value) {
            this.buttonFaceField = value
            // Registers this button with the face so the end of the face's animation comes back to
            // onClickAnimationFinished.
            value?.also { it.listener = this }
        }

    /**
     * The click is forwarded before the flag clears, so touches stay blocked until the listener
     * returns.
     */
    override fun onClickAnimationFinished() {
        this.listener?.onClick()
        this.isClickAnimated = false
    }

    interface Callback {
        fun onClick()
    }
}
