/*
 * ImageView that builds, at construction, a half-second animation that slides the icon down 100
 * pixels into place while fading it in. AnimationSet(true) makes its translate and alpha children
 * share one decelerate interpolator. When the set ends, the view tells its Callback listener;
 * startAnim only passes a new log entry to that same listener. The listener is read at each event,
 * so it can be assigned after construction.
 */
package jp.co.belralor.android.app.kntr.domains.offline.views

import android.content.Context
import android.util.AttributeSet
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import jp.co.belralor.android.app.kntr.domains.offline.models.OfflineLogFormat

/**
 *　履歴のアイコンを上から落下させるアニメーションを持つViewです。
 */
class OfflineHistoryIconAnimation : ImageView {

    var animationSet: AnimationSet? = null
    var listener: Callback? = null

    @JvmOverloads
    constructor(context: Context) : super(context)

    @JvmOverloads
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        initialize()
    }

    fun initialize() {

        // An existing set is kept, so the listener attached below stays on the same object.
        if (animationSet == null) {
            animationSet = AnimationSet(true)
        }

        animationSet?.let { set ->
            TranslateAnimation(0.0f, 0.0f, -100.0f, 0.0f).run {
                set.addAnimation(this)
            }
            AlphaAnimation(0.0f, 1.0f).run {
                set.addAnimation(this)
            }
            // The set-level 500 ms duration is pushed down to both child animations.
            set.duration = 500
            set.interpolator = DecelerateInterpolator()
            set.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation) {
                    return
                }

                // Only the end event is forwarded; the start and repeat events are ignored.
                override fun onAnimationEnd(animation: Animation) {
                    listener?.onHistoryIconAnimationFinished()
                }

                override fun onAnimationStart(animation: Animation) {
                    return
                }
            })
        }
    }

    /**
     * This does not start animationSet itself; it only reports the log to the listener, and does
     * nothing when no listener is set.
     */
    fun startAnim(newLog: OfflineLogFormat) {
        listener?.onHistoryIconAnimationStarted(newLog)
    }

    interface Callback {
        fun onHistoryIconAnimationStarted(log: OfflineLogFormat)
        fun onHistoryIconAnimationFinished()
    }
}
