/*
 * Takes the display metrics from App.context once, when the object is first used, and derives the
 * screen size in dp by dividing pixels by density and truncating.
 */
package jp.co.belralor.android.app.kntr.sharedmodels

import android.util.DisplayMetrics

import jp.co.belralor.android.app.kntr.App

object Screen {
    val metrics: DisplayMetrics = App.context.resources.displayMetrics
    val density = metrics.density
    val pxHeight = metrics.heightPixels
    val dpHeight = (pxHeight.toFloat() / density).toInt()
    val pxWidth = metrics.widthPixels
    val dpWidth = (pxWidth.toFloat() / density).toInt()

    fun convertDpToPx(dp: Float): Float {
        return dp * Screen.density
    }
}
