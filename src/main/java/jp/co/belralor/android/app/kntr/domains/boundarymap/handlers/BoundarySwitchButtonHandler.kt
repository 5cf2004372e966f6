/*
 * Keeps the boundary polygon switch, the state flag, the drawing task and the saved show-map
 * setting in step: checking starts drawing, unchecking cancels it, and labels are refreshed last.
 */
package jp.co.belralor.android.app.kntr.domains.boundarymap.handlers

import android.widget.CompoundButton

import jp.co.belralor.android.app.kntr.domains.boundarymap.BoundaryMapActivity
import jp.co.belralor.android.app.kntr.sharedmodels.BoundaryMapSetting

fun BoundaryMapActivity.getBoundarySwitchButtonListener(): CompoundButton.OnCheckedChangeListener {
    return object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
            viewModel.state.polygonShowing.set(checked)
            if (checked) viewModel.startDrawingTask() else viewModel.cancelDrawingTask()

            BoundaryMapSetting.saveShowMapSetting(checked)
            updateLabelShowing()
        }
    }
}
