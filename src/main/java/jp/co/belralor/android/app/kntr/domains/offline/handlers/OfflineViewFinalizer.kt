/*
 * Tears down the offline screen's views: finishes the kntr button, and on pause saves the map's
 * current zoom level to preferences before pausing the map, doing nothing when no map exists.
 */
package jp.co.belralor.android.app.kntr.domains.offline.handlers

import jp.co.belralor.android.app.kntr.domains.offline.OfflineActivity
import jp.co.belralor.android.app.kntr.domains.offline.views.OfflineKntrMapView
import jp.co.belralor.android.app.kntr.sharedmodels.PreferenceStorage

fun OfflineActivity.destroyOfflineKntrButton() {
    binding.offlineKntrbutton.onFinish()
}

fun OfflineActivity.pauseOfflineMap() {
    val map = offlineMapView.map() ?: return
    PreferenceStorage.setInt(OfflineKntrMapView.OFFLINE_CURRENTZOOM,
        map.mapPosition.zoomLevel)

    offlineMapView.pauseMap()
}
