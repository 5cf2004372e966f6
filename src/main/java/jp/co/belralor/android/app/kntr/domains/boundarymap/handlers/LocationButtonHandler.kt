/*
 * Toggles location tracking from the location button and mirrors the tracking flag onto the button
 * through a data binding adapter.
 */
package jp.co.belralor.android.app.kntr.domains.boundarymap.handlers

import android.view.View
import android.widget.Button

import androidx.databinding.BindingAdapter

import jp.co.belralor.android.app.kntr.domains.boundarymap.BoundaryMapActivity

fun BoundaryMapActivity.getLocationButtonClickListener(): View.OnClickListener {
    return object : View.OnClickListener {
        override fun onClick(v: View?) {
            // moveToCenterPositionIfNeed runs only after the flip, with the new value already in
            // state.
            viewModel.state.isTracking.set(! viewModel.state.isTracking.get())
            moveToCenterPositionIfNeed()
        }
    }
}

@BindingAdapter("isTrackingLocation")
fun setTrackingLocation(view: Button, selected: Boolean) {
    // Layouts bind isTrackingLocation here to drive the button's selected state.
    view.isSelected = selected
}
