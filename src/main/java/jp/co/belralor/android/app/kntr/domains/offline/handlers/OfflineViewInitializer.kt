package jp.co.belralor.android.app.kntr.domains.offline.handlers

import jp.co.belralor.android.app.kntr.App
import jp.co.belralor.android.app.kntr.R
import jp.co.belralor.android.app.kntr.domains.offline.OfflineActivity
import jp.co.belralor.android.app.kntr.sharedmodels.PreferenceStorage

fun OfflineActivity.initializeKntrButtonLayout() {
    val values =
        App.context.resources.getStringArray(R.array.kntr_button_position_values)
    // The first configured position is the fallback when none has been stored.
    val defaultPosition = values[0]
    val position =
        PreferenceStorage.getString("kntr_button_position", defaultPosition)

    // offlineViewState must already be bound, or the !! throws; layoutMode is only reassigned when
    // the stored position differs.
    if (position != binding.offlineViewState!!.layoutMode.value) {
        binding.offlineViewState!!.layoutMode.value = position
    }
}

fun OfflineActivity.initializeViews() {
    initMapView()

    // Properties setup
    offlineMapView.listener = offlineMapViewListener
    offlineMapView.markerListener = offlineMarkerListener
    viewModel.setHistoryListener(historyIconAnimationListener)
    viewModel.setRenderListener(offlineMapRenderTaskListener)

    // Button/Image actions setup
    binding.offlineKntrbutton.isEnabled = false
    binding.offlineKntrbutton.setOnClickListener(offlineKntrButtonListener)
    binding.offlineKntrbutton.setAnimationListener(offlineKntrButtonAnimationListener)
    initializeKntrButtonLayout()
    binding.offlineBtnHelp.setOnClickListener(offlineHelpButtonListener)
    binding.offlineBtnBack.setOnClickListener(offlineBackButtonListener)
    // The factor goes to zoomInOut: plus doubles the scale and minus halves it.
    binding.offlineBtnPlus.setOnClickListener(getOfflineZoomButtonListener(2.0))
    binding.offlineBtnMinus.setOnClickListener(getOfflineZoomButtonListener(0.5))
    binding.offlineBtnTracking.setOnClickListener(offlineTrackingButtonListener)
    binding.offlineAnimationPoint.setListener(historyAnimationListener)
}

fun OfflineActivity.resumeOfflineMap() {
    // Resumes only when a map exists, matching the early return in pauseOfflineMap.
    if (offlineMapView.map() == null) return

    offlineMapView.resumeMap()
}
