/*
 * Adapts BoundaryMapViewModel's render callbacks to mapView, so its drawing task can clear
 * overlays and add borders, fills, area labels and event pins without touching the view itself.
 * Most methods forward straight to mapView. onStartRenderLabel also refreshes label visibility,
 * and onStartRenderEventPin decides whether event labels are drawn.
 */
package jp.co.belralor.android.app.kntr.domains.boundarymap.handlers

import app.core.GeoPoint

import jp.co.belralor.android.app.kntr.domains.boundarymap.BoundaryMapActivity
import jp.co.belralor.android.app.kntr.domains.boundarymap.BoundaryMapViewModel
import jp.co.belralor.android.app.kntr.domains.boundarymap.models.data.Area
import jp.co.belralor.android.app.kntr.domains.boundarymap.models.data.PolygonLine
import jp.co.belralor.android.app.kntr.extensions.zoom

fun BoundaryMapActivity.getMapRenderTaskListener(): BoundaryMapViewModel.MapRenderTaskCallback {
    return object : BoundaryMapViewModel.MapRenderTaskCallback {
        override fun onClear() {
            mapView.clearOverlays()
        }

        override fun addBorder(line: PolygonLine) {
            mapView.addBorderLayer(line.geoPoints)
        }

        override fun addFill(line: PolygonLine, isGotten: Boolean) {
            mapView.addFillLayer(line.geoPoints, isGotten)
        }

        override fun onStartRenderLabel() {
            mapView.startRenderLabel()

            updateLabelShowing()
        }

        override fun onStartRenderPolygon() {
            mapView.startRenderPolygon()
        }

        override fun addLabel(area: Area) {
            // GeoPoint takes latitude and then longitude, both taken from the area's centre.
            mapView.addLabelLayer(area.areaName, GeoPoint(area.centerLat, area.centerLng))
        }

        override fun onStartRenderEventPin() {
            mapView.startRenderEventPin()
            val zoomLevel = mapView.map().mapPosition.zoom
            // Event labels render only when the zoom is at or above the selected area's hide-label
            // level, or 10.0 when no area is selected. With none selected, zoom 12 renders them
            // and zoom 9 does not.
            if (zoomLevel >= (viewModel.state.selectedArea?.getZoomLevelToHideLabel() ?: 10.0)) {
                mapView.startRenderEventLabel()
            }
        }

        override fun addEventPinLayer(lat: Double, lng: Double, title: String, text: String) {
            mapView.addEventPinLayer(lat, lng, title, text)
        }
    }
}
