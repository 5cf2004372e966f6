/*
 * A CoordinatorLayout behavior lays the WebView out beneath an AppBarLayout by reusing
 * ScrollingViewBehavior, with no layout logic of its own.
 */
package jp.co.belralor.android.app.kntr.domains.web.browse.views

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout

/**
 * WebViewのBehavior
 */
class WebViewBehavior : AppBarLayout.ScrollingViewBehavior {

    constructor() : super()

    /**
     * KntrWebView.getBehavior uses this constructor with null attributes.
     */
    constructor(context: Context?, attributeSet: AttributeSet?) : super(context, attributeSet)

    val animator: ValueAnimator by lazy { ValueAnimator() }

    override fun onLayoutChild(parent: CoordinatorLayout, child: View, layoutDirection: Int): Boolean {
        return super.onLayoutChild(parent, child, layoutDirection)
    }
}
