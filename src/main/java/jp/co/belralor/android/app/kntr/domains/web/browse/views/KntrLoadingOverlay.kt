/*
 * Shows a full-screen, touch-absorbing overlay with a label and a looping frame animation, and
 * fades it in and out over 300 ms. showOverlay loads the label and icon for a URL asynchronously
 * and fades in only once both have arrived. showSettingOverlay fills them from resources at once.
 * The shared isShowing and isHiding flags gate every path: while isHiding is set, no load or
 * fade-in starts until the fade-out ends.
 */
package jp.co.belralor.android.app.kntr.domains.web.browse.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import jp.co.belralor.android.app.kntr.R
import jp.co.belralor.android.app.kntr.domains.web.models.MenuListManager
import jp.co.belralor.android.app.kntr.domains.web.models.MenuListManagerRx
import jp.co.belralor.android.app.kntr.extensions.getColorById
import jp.co.belralor.android.app.kntr.extensions.getDrawableById
import jp.co.belralor.android.app.kntr.extensions.getDrawableId
import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog

import rx.Observable
import rx.subscriptions.CompositeSubscription

class KntrLoadingOverlay : LinearLayout {

    /**
     * Set on a show request; cleared by a hide request or when the fade-in ends.
     */
    var isShowing = false
    /**
     * Set from hideOverlay until the fade-out ends.
     */
    var isHiding = false

    /**
     * The label and icon loads, dropped when the view is detached.
     */
    private val subscriptions = CompositeSubscription()

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    private val label: TextView by lazy {
        TextView(context).also {
            it.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
            it.setTextColor(it.resources.getColorById(R.color.webViewOnMoveBackgroundText))
            it.setTextSize(22f)
        }
    }

    private val icon: ImageView by lazy {
        ImageView(context).also {
            it.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Starts invisible and GONE; being clickable lets the overlay consume touches so they don't
     * reach views beneath it.
     */
    init {
        this.alpha = 0f
        this.isClickable = true
        this.orientation = LinearLayout.VERTICAL
        this.visibility = View.GONE
        this.setBackgroundColor(resources.getColorById(R.color.webViewOnMoveBackground))
        this.gravity = Gravity.CENTER
        this.addView(label)
        this.addView(icon)
    }

    /**
     * Resolves the URL to an id once, loads the label text and icon bitmaps in parallel, and pairs
     * them with zip, so onComplete runs on the main thread only after both arrive. An invalid id
     * emits nothing, so onComplete never runs; errors are only logged.
     */
    private fun setLoadOverlay(url: String, onComplete: () -> Unit) {
        if(isHiding) { return }

        // publish makes both branches share one getId call; nothing runs until connect below.
        val stream = MenuListManagerRx
            .getId(url)
            .filter { MenuListManager.isIdValid(it) }
            .publish()

        subscriptions.add(Observable.zip(stream
                .flatMap { MenuListManagerRx.getLabelText(it) }
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()),
            stream
                .flatMap { MenuListManagerRx.getIcons(it) }
                .map {
                    // Builds a looping ping-pong animation: for bitmaps A, B, C, D the frames are
                    // A B C D C B, then repeat, at 150 ms each. With two or fewer bitmaps they
                    // just play in order.
                    AnimationDrawable().also { animation ->
                        it.forEach { bitmap ->
                            animation.addFrame(BitmapDrawable(resources, bitmap), FRAME_DURATION)
                        }
                        animation.isOneShot = false
                        if(it.size > 2) {
                            // Dropping both ends keeps the first and last frames from showing
                            // twice at the turns; this mutates the received list.
                            it.removeAt(0)
                            it.removeAt(it.lastIndex)
                            it.reversed().forEach { bitmap ->
                                animation.addFrame(BitmapDrawable(resources, bitmap), FRAME_DURATION)
                            }
                        }
                    }
                }
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())) { text, animation -> text to animation }
            .subscribe({ (text, animation) ->
                    this.label.text = text
                    this.icon.setImageDrawable(animation)
                    animation.start()
                    onComplete()
            }, {
                KntrLog.printStackTrace(it)
            }))

        // Connect only after both zip branches are subscribed, so neither misses the id.
        subscriptions.add(stream.connect())
    }

    /**
     * Clearing unsubscribes pending loads so their callbacks don't touch a detached view, and
     * leaves the composite usable for later loads.
     */
    override fun onDetachedFromWindow() {
        subscriptions.clear()
        super.onDetachedFromWindow()
    }

    fun showSettingOverlay() {
        isShowing = true
        this.label.text = resources.getString(R.string.menu_list_kntr_labels_setting)
        AnimationDrawable().also {
            resources.getStringArray(R.array.menu_list_kntr_icon_setting).forEach { icon ->
                it.addFrame(resources.getDrawableById(resources.getDrawableId(icon)), FRAME_DURATION)
            }
            it.isOneShot = false
            this.icon.setImageDrawable(it)
            it.start()
        }
        startShowAnimation()
    }

    fun showOverlay(link: String) {
        isShowing = true
        this.setLoadOverlay(link) {
            // The load is asynchronous, so a hide requested in the meantime must still block the
            // fade-in.
            if(isHiding) { return@setLoadOverlay  }
            startShowAnimation()
        }
    }

    fun hideOverlay() {
        isHiding = true
        if(isShowing) {
            this.clearAnimation()
            isShowing = false
        }
        startHideAnimation()
    }

    private fun startShowAnimation() {
        if(isHiding) return
        this.clearAnimation()
        this.animate().setDuration(300L).alpha(1f).setListener(
            object: AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    this@KntrLoadingOverlay.visibility = VISIBLE
                }
                override fun onAnimationEnd(animation: Animator?) {
                    isShowing = false
                }
            }
        )
    }

    /**
     * animate() returns the view's single animator, so this listener replaces the fade-in's. Its
     * end makes the view GONE and allows shows again.
     */
    private fun startHideAnimation() {
        this.animate().setDuration(300L).alpha(0f).setListener(
            object: AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    this@KntrLoadingOverlay.visibility = GONE
                    isHiding = false
                }
            }
        )
    }

    private val FRAME_DURATION = 150
}
