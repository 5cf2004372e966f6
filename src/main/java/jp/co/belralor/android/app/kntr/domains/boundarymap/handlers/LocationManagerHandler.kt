/*
 * Supplies the KntrLocationManager listener for the boundary map and turns location events into UI
 * work. A mock location or a denied permission shows a centred toast and finishes the activity,
 * while a timeout or unavailability is only logged. Each update passes the location to the map
 * view and the view model. The callbacks that touch the UI wrap their work in runOnUiThread, so
 * the manager may call them from any thread.
 */
package jp.co.belralor.android.app.kntr.domains.boundarymap.handlers

import android.location.Location
import android.os.Build
import android.view.Gravity

import jp.co.belralor.android.app.kntr.App
import jp.co.belralor.android.app.kntr.R
import jp.co.belralor.android.app.kntr.domains.boundarymap.BoundaryMapActivity
import jp.co.belralor.android.app.kntr.sharedmodels.location.KntrLocationManager
import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog
import jp.co.belralor.android.app.kntr.traditional.lib.KntrUtil

/**
 * 位置情報の位置情報更新リスナ
 */
fun BoundaryMapActivity.getLocationManagerListener(): KntrLocationManager.Listener {
    return object : KntrLocationManager.Listener {
        override fun onDetectedMockLocation() {
            runOnUiThread {
                // Devices on API level M or later get a different message resource than older
                // ones.
                val mockLocationMessage: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getString(R.string.location_mock_location_error_M)
                } else {
                    getString(R.string.location_mock_location_error)
                }
                KntrUtil.TOAST.show(App.context, mockLocationMessage, Gravity.CENTER, Gravity.CENTER)
                finish()
            }
        }

        override fun onLocationNotGranted() {
            runOnUiThread {
                KntrUtil.TOAST.show(App.context, getString(R.string.location_permission_error), Gravity.CENTER, Gravity.CENTER)
                finish()
            }
        }

        override fun onLocationTimeout() {
            KntrLog.d("location time out.")
        }

        override fun onLocationUnavailable() {
            KntrLog.d("location is unavailable.")
        }

        override fun onLocationUpdated(location: Location) {
            runOnUiThread {
                // 現在地の表示を更新
                mapView.updateLocation(location)

                // 現在地情報を更新
                viewModel.updateCurrentLocation(location)

                // Runs last, after both the map marker and the view model hold the new location.
                moveToCenterPositionIfNeed()
            }
        }
    }
}
