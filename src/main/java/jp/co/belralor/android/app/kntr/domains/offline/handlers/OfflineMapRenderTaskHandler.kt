/*
 * Passes the view model's render callbacks straight to the offline map view: a start call, one
 * call per marker kind (ok, ng, reflected), one per history line point, and a removal call. Each
 * method only delegates, so the drawing lives in the map view.
 */
package jp.co.belralor.android.app.kntr.domains.offline.handlers

import jp.co.belralor.android.app.kntr.domains.offline.OfflineActivity
import jp.co.belralor.android.app.kntr.domains.offline.OfflineViewModel

internal fun OfflineActivity.getOfflineMapRenderTaskListener() = object : OfflineViewModel.MapRenderTaskCallback {
    override fun onStartRenderMarker() {
        offlineMapView.startRenderHistory()
    }

    override fun addOkMarkerLayer(latitude: Double, longitude: Double, title: String, snippet: String) {
        offlineMapView.addOkMarkerLayer(latitude, longitude, title, snippet)
    }
    override fun addNgMarkerLayer(latitude: Double, longitude: Double, title: String, snippet: String) {
        offlineMapView.addNgMarkerLayer(latitude, longitude, title, snippet)
    }
    override fun addReflectedMarkerLayer(latitude: Double, longitude: Double, title: String, snippet: String) {
        offlineMapView.addReflectedMarkerLayer(latitude, longitude, title, snippet)
    }

    override fun addHistoryLine(latitude: Double, longitude: Double) {
        offlineMapView.addHistoryLineLayer(latitude, longitude)
    }

    // Clears markers and history lines together, so the next render starts from an empty map.
    override fun remove() {
        offlineMapView.removeMarker()
        offlineMapView.removeHistoryLines()
    }
}
