/*
 * Front door for location updates: it checks the location permission before asking a
 * KntrLocationSelector to connect, and relays each selector callback to an optional Listener. With
 * a null listener every event is dropped. startUpdateLocation and stopUpdateLocation bracket one
 * session.
 */
package jp.co.belralor.android.app.kntr.sharedmodels.location

import android.location.Location
import jp.co.belralor.android.app.kntr.sharedmodels.LocationSetting

/**
 * 位置情報管理クラス
 */
class KntrLocationManager(private val listener: Listener?, isTracking: Boolean)
    : KntrLocationSelector.Listener {
    interface Listener {
        fun onLocationUpdated(location: Location)
        fun onLocationNotGranted()
        fun onLocationUnavailable()
        fun onLocationTimeout()
        fun onDetectedMockLocation()
    }

    /**
     * Created once per manager, so the tracking mode chosen in the constructor is fixed for the
     * manager's lifetime.
     */
    private val selector = KntrLocationSelector(this, isTracking)

    fun startUpdateLocation() {
        // Without permission the selector is never connected, and only onLocationNotGranted is
        // reported.
        if (LocationSetting.hasPermission()) {
            selector.connect()
        } else {
            listener?.onLocationNotGranted()
        }
    }

    fun stopUpdateLocation() {
        selector.disconnect()
    }

    override fun getSelectedLocation(location: Location) {
        listener?.onLocationUpdated(location)
    }

    override fun onLocationUnavailable() {
        listener?.onLocationUnavailable()
    }

    override fun onLocationTimeout() {
        listener?.onLocationTimeout()
    }

    override fun onDetectedMockLocation() {
        listener?.onDetectedMockLocation()
    }
}
