/*
 * Holds the observable fields the offline layout binds to and works out the starting map position
 * and scale from saved preferences.
 */
package jp.co.belralor.android.app.kntr.domains.offline

import android.location.Location
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import app.core.GeoPoint
import jp.co.belralor.android.app.kntr.domains.offline.views.OfflineKntrMapView
import jp.co.belralor.android.app.kntr.sharedmodels.PreferenceStorage

class OfflineViewState {
    val isClickAnimated = ObservableBoolean(false)
    val layoutMode = ObservableField("right")
    val isHistoryIconAnimation = ObservableBoolean(false)
    val historyIcon = ObservableInt(0)
    val currentLocation = ObservableField<Location>()
    val isTracking = ObservableBoolean(true)
    val zoom = ObservableField(0.0)

    /**
     * Returns the saved centre together with a scale rather than the raw zoom level, and falls
     * back to the map view's initial constants when nothing is stored.
     */
    fun getDefaultGeoPoint(): Pair<GeoPoint, Double> {
        return PreferenceStorage.run {
            val defaultZoom = getInt(OfflineKntrMapView.OFFLINE_CURRENTZOOM, OfflineKntrMapView.INITIAL_ZOOM)
            val lat = getDouble(OfflineKntrMapView.OFFLINE_CURRENTLAT, OfflineKntrMapView.MAP_INITIAL_LATITUDE)
            val lon = getDouble(OfflineKntrMapView.OFFLINE_CURRENTLON, OfflineKntrMapView.MAP_INITIAL_LONGITUDE)
            // The stored zoom level becomes a power-of-two scale, so a saved level of 3 gives 1
            // shl 3 = 8.0.
            Pair(GeoPoint(lat, lon), (1 shl defaultZoom).toDouble())
        }
    }

}
