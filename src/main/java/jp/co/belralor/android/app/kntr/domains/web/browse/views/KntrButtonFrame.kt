/*
 * Holds a frame that wraps a button face and caches layout values on first use: a property
 * animator, the face child looked up by id, and a distance for moving the frame.
 */
package jp.co.belralor.android.app.kntr.domains.web.browse.views

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.ViewPropertyAnimator
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import jp.co.belralor.android.app.kntr.R
import jp.co.belralor.android.app.kntr.sharedmodels.Screen

class KntrButtonFrame(context: Context, attributeSet: AttributeSet) : FrameLayout(context, attributeSet) {
    val layoutAnimator: ViewPropertyAnimator by lazy {
        this.animate()
    }

    var objectAnimator: ObjectAnimator? = null
    val kntrButtonFace: KntrButtonFace by lazy {
        this.findViewById<KntrButtonFace>(R.id.kntrbuttonface)
    }
    var shouldBeHidden: Boolean = false

    /**
     * Fixed after its first read: height 150, bottom margin 20 and a converted 30 give 200. A read
     * before layout keeps height 0, and layout params that are not CoordinatorLayout's fail the
     * cast.
     */
    val movableHeight: Float by lazy {
        this.height + (this.layoutParams as CoordinatorLayout.LayoutParams).bottomMargin + Screen.convertDpToPx(15f)
    }

    object CustomSetter
}
