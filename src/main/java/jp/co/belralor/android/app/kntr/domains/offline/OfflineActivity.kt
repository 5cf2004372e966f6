/*
 * Hosts the offline map screen, binding the offline_main layout to the view model's state and
 * handing view setup, the tutorial, map pause and resume, and button teardown to extension
 * functions from the handlers package. The lifecycle sets the order of work. onStart opens a timed
 * stats event and refreshes history, API data and unsent logs. onResume starts location updates,
 * resumes the map and then watches map changes, and onPause undoes these in reverse. onStop closes
 * the timed event, and onDestroy releases the button, the map view and the view model
 * subscription.
 */
package jp.co.belralor.android.app.kntr.domains.offline

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import jp.co.belralor.android.app.kntr.R
import jp.co.belralor.android.app.kntr.databinding.OfflineMainBinding
import jp.co.belralor.android.app.kntr.domains.offline.handlers.destroyOfflineKntrButton
import jp.co.belralor.android.app.kntr.domains.offline.handlers.getLocationManagerListener
import jp.co.belralor.android.app.kntr.domains.offline.handlers.initializeViews
import jp.co.belralor.android.app.kntr.domains.offline.handlers.isUserToken
import jp.co.belralor.android.app.kntr.domains.offline.handlers.pauseOfflineMap
import jp.co.belralor.android.app.kntr.domains.offline.handlers.resumeOfflineMap
import jp.co.belralor.android.app.kntr.domains.offline.handlers.showTutorial
import jp.co.belralor.android.app.kntr.domains.offline.views.OfflineKntrMapView
import jp.co.belralor.android.app.kntr.sharedmodels.Stats
import jp.co.belralor.android.app.kntr.sharedmodels.location.KntrLocationManager
import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog

class OfflineActivity : AppCompatActivity() {

    /**
     * Lazy, so the layout is inflated and its binding created on first access, which happens in
     * onCreate when the view state is assigned.
     */
    val binding by lazy {
        DataBindingUtil.setContentView<OfflineMainBinding>(this, R.layout.offline_main)
    }
    val viewModel: OfflineViewModel = OfflineViewModel()
    val offlineMapView by lazy { OfflineKntrMapView(this) }
    /**
     * Built on first use, normally in onResume, with the listener supplied by the handlers
     * package.
     */
    val locationManager: KntrLocationManager by lazy {
        KntrLocationManager(getLocationManagerListener(), true)
    }

    /**
     * Back first pops fragments on the back stack, such as the help page, and only leaves the
     * activity once the stack is empty.
     */
    override fun onBackPressed() = supportFragmentManager.run {
        if (backStackEntryCount > 0) popBackStack() else super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        KntrLog.d("Offline Mode : onCreate")
        setContentView(R.layout.offline_main)
        binding.offlineViewState = viewModel.state
        // When isUserToken is false, views are not initialised and no tutorial is shown, but the
        // later lifecycle callbacks still run.
        if (!isUserToken()) return
        initializeViews()
        showTutorial()
    }

    override fun onDestroy() {
        super.onDestroy()
        KntrLog.d("Offline Mode : onDestroy")
        destroyOfflineKntrButton()
        offlineMapView.destroy()
        viewModel.unSubscribe()
    }

    override fun onPause() {
        super.onPause()
        KntrLog.d("Offline Mode : onPause")
        locationManager.stopUpdateLocation()
        // Map change observation stops before the map pauses, mirroring onResume, where it starts
        // only after the map resumes.
        offlineMapView.stopMapChangeObserve()
        pauseOfflineMap()
    }

    override fun onResume() {
        super.onResume()
        KntrLog.d("Offline Mode : onResume")
        locationManager.startUpdateLocation()
        resumeOfflineMap()
        offlineMapView.startMapChangeObserve()
    }

    override fun onStart() {
        super.onStart()
        KntrLog.d("Offline Mode : onStart")
        // Paired with endTimedEvent in onStop, so each visible period is measured.
        Stats.timedEvent("Offline_mode")
        viewModel.refreshHistoryLayer()
        viewModel.executeApi()
        viewModel.updateUnsentLogs()
    }

    override fun onStop() {
        super.onStop()
        KntrLog.d("Offline Mode : onStop")
        Stats.endTimedEvent("Offline_mode")
    }

}
