/*
 * Connects history icon animations to view model state and the map. When the view model asks for
 * an animation, the animation point view gets the log. Its start callback marks the animation as
 * running, stores the status id, recenters the map on the log's point, plays the point animation
 * and refreshes the history layer. The finish callback clears the flag and refreshes again. A
 * binding adapter maps a status id to a coloured pin.
 */
package jp.co.belralor.android.app.kntr.domains.offline.handlers

import android.widget.ImageView
import androidx.databinding.BindingAdapter
import app.core.MapPosition
import jp.co.belralor.android.app.kntr.App
import jp.co.belralor.android.app.kntr.R
import jp.co.belralor.android.app.kntr.domains.offline.OfflineActivity
import jp.co.belralor.android.app.kntr.domains.offline.models.OfflineLogFormat
import jp.co.belralor.android.app.kntr.domains.offline.views.OfflineHistoryIconAnimation
import jp.co.belralor.android.app.kntr.domains.offline.OfflineViewModel
import jp.co.belralor.android.app.kntr.extensions.getDrawableById

internal fun OfflineActivity.getHistoryAnimationListener() = object : OfflineHistoryIconAnimation.Callback {
    override fun onHistoryIconAnimationStarted(log: OfflineLogFormat) {
        viewModel.state.isHistoryIconAnimation.set(true)
        // Holds the raw status id, which setOfflineHistoryIcon below turns into a drawable when
        // bound to "historyIcon".
        viewModel.state.historyIcon.set(log.sendStatusInt)
        // Recenters on the log's point, carrying over the scale of the current position.
        offlineMapView.map().mapPosition = MapPosition(log.getGeoPoint(), offlineMapView.map().mapPosition.scale)

        binding.offlineAnimationPoint.apply {
            startAnimation(animationSet)
        }
        // Runs after the flag and icon are set, so the refresh sees the animation as running.
        viewModel.refreshHistoryLayer()
    }

    override fun onHistoryIconAnimationFinished() {
        viewModel.state.isHistoryIconAnimation.set(false)
        // Refreshing again after the flag clears redraws the layer in its non-animating state.
        viewModel.refreshHistoryLayer()
    }
}

internal fun OfflineActivity.getHistoryIconAnimationListener() = object : OfflineViewModel.ViewCallback {
    override fun onStartAnimation(log: OfflineLogFormat) {
        binding.offlineAnimationPoint.startAnim(log)
    }
}

@BindingAdapter("historyIcon")
internal fun setOfflineHistoryIcon(view: ImageView, iconId: Int) {
    // Any id other than the three statuses falls back to the red pin, the same as a failed send.
    val iconRes = when (iconId) {
        OfflineLogFormat.Status.STATUS_SEND_FAILED.statusId ->
            R.drawable.offline_ic_pick_red_nohole
        OfflineLogFormat.Status.STATUS_SEND_SUCCESS.statusId ->
            R.drawable.offline_ic_pick_blue_nohole
        OfflineLogFormat.Status.STATUS_LOG_REFLECTED.statusId ->
            R.drawable.offline_ic_pick_green_nohole
        else -> R.drawable.offline_ic_pick_red_nohole
    }
    // The drawable is loaded through the application context, not the view's own context.
    view.setImageDrawable(App.context.resources.getDrawableById(iconRes))
}
