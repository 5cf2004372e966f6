/*
 * Wires up the offline screen at startup. It sets up the map view, then attaches listeners from
 * the activity's getter extensions to the map view, the view model and each button. It also syncs
 * the kntr button's layout mode with the saved position preference. resumeOfflineMap restarts the
 * map only when one exists.
 */
package jp.co.belralor.android.app.kntr.domains.offline.handlers

import jp.co.belralor.android.app.kntr.App
import jp.co.belralor.android.app.kntr.R
import jp.co.belralor.android.app.kntr.domains.offline.OfflineActivity
import jp.co.belralor.android.app.kntr.domains.offline.views.OfflineKntrButtonFrame
import jp.co.belralor.android.app.kntr.domains.offline.views.OfflineKntrMapView
import jp.co.belralor.android.app.kntr.sharedmodels.PreferenceStorage

fun OfflineActivity.initializeKntrButtonLayout() {
    val values =
        App.context.resources.getStringArray(R.array.kntr_button_position_values)
    val defaultPosition = values[0]
    // Falls back to the first entry of kntr_button_position_values when no position is saved, so a
    // fresh install gets the first listed position.
    val position =
        PreferenceStorage.getString(OfflineKntrButtonFrame.KEY_KNTR_BTN_POSITION, defaultPosition)

    // Sets layoutMode only when it changes, so its observers are not notified again with the same
    // value; offlineViewState must already be bound, or the !! throws.
    if (position != binding.offlineViewState!!.layoutMode.get()) {
        binding.offlineViewState!!.layoutMode.set(position)
    }
}

fun OfflineActivity.initializeViews() {
    initMapView()

    // Properties setup
    offlineMapView.listener = getOfflineMapViewListener()
    offlineMapView.markerListener = getOfflineMarkerListener()
    viewModel.historyListener = getHistoryIconAnimationListener()
    viewModel.renderListener = getOfflineMapRenderTaskListener()

    // Button/Image actions setup
    binding.offlineKntrbutton.isEnabled = false
    // The button is left disabled here, and nothing in this function enables it again.
    binding.offlineKntrbutton.setOnClickListener(getOfflineKntrButtonListener())
    binding.offlineKntrbutton.setAnimationListener(getOfflineKntrButtonAnimationListener())
    initializeKntrButtonLayout()
    binding.offlineBtnHelp.setOnClickListener(getOfflineHelpButtonListener())
    binding.offlineBtnBack.setOnClickListener(getOfflineBackButtonListener())
    // Both zoom buttons share one listener factory and differ only in the magnification constant
    // passed in.
    binding.offlineBtnPlus.setOnClickListener(getOfflineZoomButtonListener(OfflineKntrMapView.ZOOM_IN_MAGNIFICATION))
    binding.offlineBtnMinus.setOnClickListener(getOfflineZoomButtonListener(OfflineKntrMapView.ZOOM_OUT_MAGNIFICATION))
    binding.offlineBtnTracking.setOnClickListener(getOfflineTrackingButtonListener())
    binding.offlineAnimationPoint.listener = getHistoryAnimationListener()
}

fun OfflineActivity.resumeOfflineMap() {
    if (offlineMapView.map() == null) return

    offlineMapView.resumeMap()
}
