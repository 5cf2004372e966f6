/*
 * Lets a LinearLayout be pinned to the left or right edge of its RelativeLayout parent, chosen by
 * a string compared against a string-array resource. The setter is JvmStatic, so it can be called
 * as a plain static method. It swaps the two parent-alignment rules and then reassigns the layout
 * params.
 */
package jp.co.belralor.android.app.kntr.domains.offline.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.RelativeLayout
import jp.co.belralor.android.app.kntr.App
import jp.co.belralor.android.app.kntr.R

class OfflineFunctionButtonFrame : LinearLayout {

    object OfflineCustomSetter {
        @JvmStatic
        fun alignFunctionLayout(view: OfflineFunctionButtonFrame, gravity: String) {
            // Index 0 of the resource selects left alignment and index 1 right; any other string
            // leaves the rules as they were.
            val values = App.context.resources.getStringArray(R.array.kntr_button_position_values)
            // The cast fails unless the view already holds RelativeLayout params, so the view must
            // sit inside a RelativeLayout.
            val params = view.layoutParams as RelativeLayout.LayoutParams
            when (gravity) {
                values[0] -> {
                    // The opposite rule is removed first, because with both edge rules set
                    // RelativeLayout would stretch the view between the two edges.
                    params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                }
                values[1] -> {
                    params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                }
            }
            // Assigning the params back requests a new layout, so the changed rules take effect.
            view.layoutParams = params
        }
    }

    @JvmOverloads
    constructor(context: Context) : super(context)

    @JvmOverloads
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
}
