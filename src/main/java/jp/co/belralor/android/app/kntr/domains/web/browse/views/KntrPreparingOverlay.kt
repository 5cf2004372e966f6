/*
 * Shows a full-screen, touch-absorbing overlay with a single label, fades it in or out over 300
 * ms, and reports each finished transition to an optional Listener. show fades in and calls onShow
 * at the end. showImmediately appears at full opacity and calls onShow at once. hide fades out,
 * sets the view GONE and calls onHide. While isHiding is set, show does nothing.
 */
package jp.co.belralor.android.app.kntr.domains.web.browse.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import jp.co.belralor.android.app.kntr.R
import jp.co.belralor.android.app.kntr.extensions.getColorById

class KntrPreparingOverlay : LinearLayout {

    var isShowing = false
    var isHiding = false

    /**
     * Notified as transitions finish; when null, the events are dropped.
     */
    var listener: Listener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    interface Listener {
        fun onShow(overlay: KntrPreparingOverlay)
        fun onHide(overlay: KntrPreparingOverlay)
    }

    private val label: TextView by lazy {
        TextView(context).also {
            it.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
            it.setTextColor(it.resources.getColorById(R.color.webViewOnMoveBackgroundText))
            it.setTextSize(22f)
        }
    }

    /**
     * Starts transparent and GONE; clickable so touches are consumed rather than passed to views
     * beneath.
     */
    init {
        this.alpha = 0f
        this.isClickable = true
        this.orientation = LinearLayout.VERTICAL
        this.visibility = View.GONE
        this.setBackgroundColor(resources.getColorById(R.color.webViewOnMoveBackground))
        this.gravity = Gravity.CENTER
        this.addView(label)
    }

    fun show() {
        isShowing = true
        startShowAnimation()
    }

    /**
     * Skips the fade and notifies onShow synchronously. Unlike show, it ignores isHiding, so a
     * running fade-out can still end with the view GONE.
     */
    fun showImmediately() {
        this.visibility = VISIBLE
        this.alpha = 1f
        isShowing = false
        listener?.onShow(this)
    }

    /**
     * isHiding stays set until the fade-out ends, blocking show in the meantime; onHide fires only
     * then.
     */
    fun hide() {
        isHiding = true
        if(isShowing) {
            this.clearAnimation()
            isShowing = false
        }
        startHideAnimation()
    }

    /**
     * Returns at once while a fade-out is pending; onShow is sent only when the fade-in ends.
     */
    private fun startShowAnimation() {
        if(isHiding) return
        this.clearAnimation()
        this.animate().setDuration(300L).alpha(1f).setListener(
            object: AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    this@KntrPreparingOverlay.visibility = VISIBLE
                }
                override fun onAnimationEnd(animation: Animator?) {
                    isShowing = false
                    listener?.onShow(this@KntrPreparingOverlay)
                }
            }
        )
    }

    private fun startHideAnimation() {
        this.animate().setDuration(300L).alpha(0f).setListener(
            object: AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    this@KntrPreparingOverlay.visibility = GONE
                    isHiding = false
                    listener?.onHide(this@KntrPreparingOverlay)
                }
            }
        )
    }

    private val FRAME_DURATION = 150
}
