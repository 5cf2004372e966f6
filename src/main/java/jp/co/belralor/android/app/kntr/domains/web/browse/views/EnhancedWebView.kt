/*
 * Makes a web view that takes part in nested scrolling both as a parent and as a child, so an
 * enclosing layout can react to its vertical drags. Each constructor builds one parent helper and
 * one child helper and turns nested scrolling on, and every nested-scrolling method hands its work
 * to one of the two helpers. Touches drive the child side: a press starts a vertical nested
 * scroll, each move passes the vertical delta to the parent, and a release or cancel stops it.
 */
package jp.co.belralor.android.app.kntr.domains.web.browse.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.NestedScrollingParent
import androidx.core.view.NestedScrollingParentHelper
import androidx.core.view.ViewCompat
import com.github.ksoichiro.android.observablescrollview.ObservableWebView

open class EnhancedWebView : ObservableWebView, NestedScrollingParent, NestedScrollingChild {
    /**
     * Records the axes of nested scrolls this view accepts from views inside it.
     */
    private lateinit var parentHelper: NestedScrollingParentHelper
    /**
     * Sends this view's own nested scroll events to its ancestor; each constructor assigns it
     * before enabling nested scrolling, because that setter writes through this helper.
     */
    private lateinit var childHelper: NestedScrollingChildHelper
    /**
     * Reused output array for every dispatch; the parent writes the window offset here.
     */
    private val scrollOffset = intArrayOf(0, 0)
    /**
     * Reused output array where the parent writes what it consumed; index 1 is the vertical part
     * read in onTouchEvent.
     */
    private val scrollConsumed = intArrayOf(0, 0)
    /**
     * Screen Y of the previous down or move event in whole pixels; raw coordinates keep the delta
     * from changing when this view itself shifts.
     */
    private var lastY: Int = 0
    constructor(context: Context?) : super(context) {
        this.parentHelper = NestedScrollingParentHelper(this)
        this.childHelper = NestedScrollingChildHelper(this)
        this.isNestedScrollingEnabled = true
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        this.parentHelper = NestedScrollingParentHelper(this)
        this.childHelper = NestedScrollingChildHelper(this)
        this.isNestedScrollingEnabled = true
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs,
            defStyleAttr) {
        this.parentHelper = NestedScrollingParentHelper(this)
        this.childHelper = NestedScrollingChildHelper(this)
        this.isNestedScrollingEnabled = true
    }

    override fun dispatchNestedFling(velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        return this.childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean {
        return this.childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?): Boolean {
        return this.childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)
    }

    override fun dispatchNestedScroll(dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, offsetInWindow: IntArray?): Boolean {
        return this.childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow)
    }

    override fun getNestedScrollAxes(): Int {
        return this.parentHelper.nestedScrollAxes
    }

    override fun hasNestedScrollingParent(): Boolean {
        return this.childHelper.hasNestedScrollingParent()
    }

    override fun isNestedScrollingEnabled(): Boolean {
        return this.childHelper.isNestedScrollingEnabled
    }

    /**
     * Accepting a nested scroll from a view inside also opens one with this view's own parent, so
     * the chain continues outward.
     */
    override fun onNestedScrollAccepted(child: View, target: View, axes: Int) {
        this.parentHelper.onNestedScrollAccepted(child, target, axes)
        this.startNestedScroll(axes)
    }

    /**
     * Ends the outward nested scroll opened in onNestedScrollAccepted.
     */
    override fun onStopNestedScroll(child: View) {
        this.parentHelper.onStopNestedScroll(child)
        this.stopNestedScroll()
    }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        this.childHelper.isNestedScrollingEnabled = enabled
    }

    override fun startNestedScroll(axes: Int): Boolean {
        return this.childHelper.startNestedScroll(axes)
    }

    override fun stopNestedScroll() {
        this.childHelper.stopNestedScroll()
    }

    /**
     * The web view's own handling always runs first, and true is always returned so the whole
     * gesture stays with this view; a null event fails at the !! below.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        super.onTouchEvent(event)
        when(event!!.action) {
            MotionEvent.ACTION_DOWN -> {
                // Only the vertical axis is requested, so horizontal movement is never forwarded.
                this.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL)
                this.lastY = event.rawY.toInt()
            }
            MotionEvent.ACTION_MOVE -> {
                // Forward the vertical drag distance to the nested scrolling parent
                val y = this.lastY - event.rawY.toInt()
                // Example: lastY 500 and rawY 480 give y = 20, meaning the finger moved up by 20
                // px. What the parent did not take in the pre-scroll is passed on as unconsumed.
                if (this.dispatchNestedPreScroll(0, y, scrollConsumed, scrollOffset)) {
                    // Example: y 20 with 15 consumed reports 5 unconsumed; the consumed x and y
                    // are reported as 0.
                    this.dispatchNestedScroll(0, 0, 0, y - scrollConsumed[1], scrollOffset)
                }
                // Updated on every move, so each delta is measured from the previous event rather
                // than from the press.
                this.lastY = event.rawY.toInt()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                this.stopNestedScroll()
            }
        }
        return true
    }
}
