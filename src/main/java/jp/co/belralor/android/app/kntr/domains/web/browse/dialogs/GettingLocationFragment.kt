/*
 * Shows a waiting layout while KntrLocationManager looks for the device position, and passes each
 * outcome on to the hosting BrowseActivity through Callback. Updates start in onResume and stop in
 * onStop, in onDestroy, or as soon as a first location arrives. Timeout and unavailable results
 * both become onLocationError, so the host cannot tell them apart. Every result reaches the host
 * on the main thread through forward.
 */
package jp.co.belralor.android.app.kntr.domains.web.browse.dialogs

import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import jp.co.belralor.android.app.kntr.R
import jp.co.belralor.android.app.kntr.domains.web.browse.BrowseActivity
import jp.co.belralor.android.app.kntr.sharedmodels.location.KntrLocationManager
import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog

class GettingLocationFragment : Fragment(), KntrLocationManager.Listener {

    interface Callback {
        fun onLocationNotGranted()
        fun onLocationError()
        fun onDetectedMockLocation()
        fun onDetectLocation(location : Location)
    }

    /**
     * The cast is made on first use, so the host activity must be a BrowseActivity by the time the
     * first result is forwarded.
     */
    val listener: Callback? by lazy {
        activity as BrowseActivity
    }


    val locationManager = KntrLocationManager(this, false)

    /**
     * The selector reports on a worker thread (or inside onResume), so each outcome is posted to
     * the main thread, where the host may pop this fragment.
     */
    private fun forward(call: Callback.() -> Unit) {
        // The host is read on the calling thread before posting, so the posted block calls the
        // host as it was when the result came in.
        val host = listener
        Handler(Looper.getMainLooper()).post { host?.call() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_getting_location, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        locationManager.stopUpdateLocation()
    }

    override fun onDetectedMockLocation() {
        KntrLog.d("mock location is enabled.")

        forward { onDetectedMockLocation() }
    }

    override fun onLocationNotGranted() {
        KntrLog.d("location is not permitted.")

        forward { onLocationNotGranted() }
    }

    override fun onLocationTimeout() {
        KntrLog.d("location time out.")

        forward { onLocationError() }
    }

    override fun onLocationUnavailable() {
        KntrLog.d("location is unavailable.")

        forward { onLocationError() }
    }

    override fun onLocationUpdated(location: Location) {
        // Updates stop before the fix is forwarded, so the host is told about only one location
        // per run.
        locationManager.stopUpdateLocation()

        forward { onDetectLocation(location) }
    }

    override fun onResume() {
        super.onResume()

        // Starting here and stopping in onStop ties the lookup to the visible period, and every
        // resume starts it again.
        locationManager.startUpdateLocation()
    }

    override fun onStop() {
        super.onStop()

        locationManager.stopUpdateLocation()
    }
}
