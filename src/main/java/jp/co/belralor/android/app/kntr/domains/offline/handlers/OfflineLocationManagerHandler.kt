/*
 * Turns location manager events into activity actions and runs the UI steps on the main thread
 * with runOnUiThread. A location update enables the Kntr button, passes the location to the map
 * view and view model, then recenters if tracking is on. A missing permission or a detected mock
 * location shows a centred toast and finishes the activity. Timeout and unavailability are only
 * logged.
 */
package jp.co.belralor.android.app.kntr.domains.offline.handlers

import android.location.Location
import android.os.Build
import android.view.Gravity
import jp.co.belralor.android.app.kntr.R
import jp.co.belralor.android.app.kntr.domains.offline.OfflineActivity
import jp.co.belralor.android.app.kntr.sharedmodels.location.KntrLocationManager
import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog
import jp.co.belralor.android.app.kntr.traditional.lib.KntrUtil

internal fun OfflineActivity.getLocationManagerListener() = object : KntrLocationManager.Listener {
    override fun onLocationNotGranted() {
        runOnUiThread {
            KntrUtil.TOAST.show(applicationContext, getString(R.string.location_permission_error), Gravity.CENTER, Gravity.CENTER)
            finish()
        }
    }

    override fun onLocationUpdated(location: Location) {
        runOnUiThread {
            // Until this first fix arrives, the Kntr button's click handler rejects every press.
            binding.offlineKntrbutton.isEnabled = true
            offlineMapView.updateLocation(location)
            viewModel.updateCurrentLocation(location)
            // Runs after updateLocation because recentering reads offlineMapView.currentLocation.
            moveToCenterPositionIfNeed()
        }
    }

    override fun onLocationTimeout() {
        KntrLog.d("location time out.")
    }

    override fun onLocationUnavailable() {
        KntrLog.d("location is unavailable.")
    }

    override fun onDetectedMockLocation() {
        KntrLog.d("mock location is enabled.")
        runOnUiThread {
            //  M以上のバージョンと以下のバージョンでのメッセージを分ける
            val errorMessage = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getString(R.string.location_mock_location_error_M)
            } else {
                getString(R.string.location_mock_location_error)
            }

            // The toast uses the application context, so it is not tied to the activity that
            // finishes next.
            KntrUtil.TOAST.show(applicationContext, errorMessage, Gravity.CENTER, Gravity.CENTER)
            finish()
        }
    }
}
