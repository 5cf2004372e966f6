package jp.co.belralor.android.app.kntr.domains.web.browse.dialogs

import g.a.a.a.a.d.e_2
import jp.co.belralor.android.app.kntr.domains.boundarymap.views.KntrMapView

fun getMapViewListener(fragment: SimpleKunitoriFragment): KntrMapView.Callback = object : KntrMapView.Callback {
    override fun onMapPositionChanged(oldMapPosition: e_2?, newPosition: e_2) {}

    override fun onMapPositionChangedRapidly(oldMapPosition: e_2?, newPosition: e_2, hasRotation: Boolean) {}

    // Only rapid zoom changes persist the scale. It is read from the map's current position, not
    // from newZoomScale.
    override fun onZoomChangedRapidly(oldZoomScale: Double?, newZoomScale: Double) {
        fragment.viewModel.saveScale(fragment.mapView.map().mapPosition.e())
    }
}
