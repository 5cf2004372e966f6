/*
 * Toggles tracking from the button and binds the tracking flag to the button image's selected
 * state.
 */
package jp.co.belralor.android.app.kntr.domains.offline.handlers

import android.view.View
import android.widget.ImageView
import androidx.databinding.BindingAdapter
import jp.co.belralor.android.app.kntr.domains.offline.OfflineActivity

internal fun OfflineActivity.getOfflineTrackingButtonListener() = View.OnClickListener {
    viewModel.state.isTracking.set(!viewModel.state.isTracking.get())
    // Switching on recenters at once; switching off makes the helper return early.
    moveToCenterPositionIfNeed()
}

@BindingAdapter("isTracking")
fun setTracking(view: ImageView, tracking: Boolean) {
    view.isSelected = tracking
}
