/*
 * A FrameLayout that a static setter moves to the right or left edge of its RelativeLayout parent,
 * keyed by a string compared against a string-array resource. The setter is JvmStatic, so it can
 * be called as a plain static method. It swaps the two alignment rules and then reassigns the
 * params to apply them.
 */
package jp.co.belralor.android.app.kntr.domains.offline.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.RelativeLayout
import jp.co.belralor.android.app.kntr.App
import jp.co.belralor.android.app.kntr.R

/**
 *　OfflineCustomSetter.alignLayoutで表示される位置を左右に切り替えるViewです。
 */
class OfflineKntrButtonFrame : FrameLayout {
    companion object {
        /**
         * Key name exposed for callers; nothing in this class reads it.
         */
        const val KEY_KNTR_BTN_POSITION = "kntr_button_position"
    }

    object OfflineCustomSetter {
        @JvmStatic
        fun alignLayout(view: OfflineKntrButtonFrame, gravity: String) {
            // Here index 0 means right and index 1 means left; a string matching neither leaves
            // the rules unchanged.
            val values = App.context.resources.getStringArray(R.array.kntr_button_position_values)
            // Throws unless the view already holds RelativeLayout params.
            val params = view.layoutParams as RelativeLayout.LayoutParams
            when (gravity) {
                // The opposite rule is removed first, so the view is never aligned to both edges
                // at once.
                values[0] -> {
                    // 右
                    params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                }
                values[1] -> {
                    // 左
                    params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                }
            }
            // Reassigning the params triggers a new layout, so the rule change is shown.
            view.layoutParams = params
        }
    }

    @JvmOverloads
    constructor(context: Context) : super(context)

    @JvmOverloads
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
}
