/*
 * Toggles event pins on the map, saves the choice and then refreshes label visibility.
 */
package jp.co.belralor.android.app.kntr.domains.boundarymap.handlers

import android.widget.CompoundButton

import jp.co.belralor.android.app.kntr.domains.boundarymap.BoundaryMapActivity
import jp.co.belralor.android.app.kntr.extensions.zoom
import jp.co.belralor.android.app.kntr.sharedmodels.BoundaryMapSetting

fun BoundaryMapActivity.getBoundarySwitchEventButtonListener(): CompoundButton.OnCheckedChangeListener {
    return object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
            viewModel.state.eventShowing.set(checked)
            if (checked) {
                mapView.startRenderEventPin()
                // Event labels start only at or above the selected area's label-hiding zoom, or
                // 10.0 when no area is selected, so zoom 12 with nothing selected shows them;
                // unchecking goes through removeEventPin alone.
                if (mapView.map().mapPosition.zoom >= (viewModel.state.selectedArea?.getZoomLevelToHideLabel() ?: 10.0))
                    mapView.startRenderEventLabel()
            } else {
                mapView.removeEventPin()
            }
            BoundaryMapSetting.saveShowCampaignSpot(checked)
            updateLabelShowing()
        }
    }
}
