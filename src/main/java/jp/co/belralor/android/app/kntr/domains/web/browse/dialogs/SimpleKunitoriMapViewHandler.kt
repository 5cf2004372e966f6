/*
 * Builds the map callback for a SimpleKunitoriFragment. Only zoom changes do anything: they save
 * the map's current scale, which addLocation restores the next time the map is opened.
 */
package jp.co.belralor.android.app.kntr.domains.web.browse.dialogs

import app.core.MapPosition
import jp.co.belralor.android.app.kntr.domains.boundarymap.views.KntrMapView

fun getMapViewListener(fragment: SimpleKunitoriFragment): KntrMapView.Callback = object : KntrMapView.Callback {
    override fun onMapPositionChanged(oldMapPosition: MapPosition?, newPosition: MapPosition) {}

    override fun onMapPositionChangedRapidly(oldMapPosition: MapPosition?, newPosition: MapPosition, hasRotation: Boolean) {}

    override fun onZoomChangedRapidly(oldZoomScale: Double?, newZoomScale: Double) {
        // The scale is read from the map itself rather than from newZoomScale.
        fragment.viewModel.saveScale(fragment.mapView.map().mapPosition.scale)
    }
}
