/*
 * Connects the activity's map view to its view model. Every map move pushes the new center into
 * the view model, a user drag ends tracking, and a zoom change stores the scale and refreshes
 * label visibility. initMapView positions the map and adds it to the container before the callback
 * is attached. moveToCenterPositionIfNeed recenters on the current location only while tracking.
 * updateLabelShowing compares the current zoom with the selected area's threshold to toggle
 * polygon and event labels.
 */
package jp.co.belralor.android.app.kntr.domains.boundarymap.handlers

import jp.co.belralor.android.app.kntr.domains.boundarymap.BoundaryMapActivity
import jp.co.belralor.android.app.kntr.domains.boundarymap.views.KntrMapView
import jp.co.belralor.android.app.kntr.extensions.toGeoPoint
import jp.co.belralor.android.app.kntr.extensions.zoom
import jp.co.belralor.android.app.kntr.sharedmodels.BoundaryMapSetting
import app.core.MapPosition

internal fun BoundaryMapActivity.getMapViewListener() = object : KntrMapView.Callback {
    override fun onMapPositionChanged(oldPosition: MapPosition?, newPosition: MapPosition) {
        // Moves made by the user and moves made in code both update the view model's center.
        viewModel.updateCenter(newPosition.geoPoint)
    }

    override fun onMapPositionChangedRapidly(oldPosition: MapPosition?, newPosition: MapPosition, byUser: Boolean) {
        // Only moves made by the user turn tracking off, so recentering from
        // moveToCenterPositionIfNeed keeps tracking on.
        if (byUser) {
            viewModel.state.isTracking.set(false)
        }
    }

    override fun onZoomChangedRapidly(oldZoom: Double?, newZoom: Double) {
        // The scale is read from the map at call time rather than taken from newZoom.
        viewModel.state.zoom.set(mapView.map().mapPosition.scale)
        // Label toggling touches views, so it is posted to the UI thread.
        runOnUiThread {
            updateLabelShowing()
        }
    }
}

internal fun BoundaryMapActivity.initMapView() {
    mapView.apply {
        setMapTileType(BoundaryMapSetting.getMapTileType())
        // The first element of the default geo point pair supplies the coordinates, and the scale
        // comes from a separate call.
        val dgps = viewModel.state.getDefaultGeoPoint().first
        setPosition(dgps.latitude(), dgps.longitude(), viewModel.state.getDefaultScale())
        // This seeds the initial center, since the map listener is assigned only after initMapView
        // runs.
        viewModel.updateCenter(map().mapPosition.geoPoint)
        binding.mapContainer.addView(mapView)
    }
}

internal fun BoundaryMapActivity.moveToCenterPositionIfNeed() {
    if (viewModel.state.isTracking.get()) {
        // Nothing happens when no current location is known.
        mapView.currentLocation?.also {
            mapView.moveTo(it.toGeoPoint(), true)
        }
    }
}

internal fun BoundaryMapActivity.updateLabelShowing() {
    val state = viewModel.state

    val selectedArea = state.selectedArea
    // With no selected area, label visibility is left as it is.
    if (selectedArea != null) {
        // Labels are shown from the selected area's label zoom level upwards
        val showingLabel = mapView.map().mapPosition.zoom >= selectedArea.getZoomLevelToHideLabel()

        // Each kind of label is updated only while its layer is showing.
        if (state.polygonShowing.get()) {
            mapView.setLabelShowing(showingLabel)
        }

        if (state.eventShowing.get()) {
            mapView.setEventLabelShowing(showingLabel)
        }
    }
}
