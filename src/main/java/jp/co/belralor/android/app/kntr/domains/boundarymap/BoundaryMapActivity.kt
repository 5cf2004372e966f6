/*
 * Hosts the boundary map screen. Its binding, map view, view model, location manager and polygon
 * download manager are all built lazily, with listeners supplied by extension functions from the
 * handlers package. onCreate runs initializeViews, then prepare, then seeds the view model's
 * downloading flag from the manager. onResume and onPause form a pair that starts and stops
 * location updates, map-change observation and a timed stats event; onPause also saves the map
 * position. Both ways of leaving the screen set RESULT_CANCELED and use the same fade transition.
 */
package jp.co.belralor.android.app.kntr.domains.boundarymap

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity

import jp.co.belralor.android.app.kntr.R
import jp.co.belralor.android.app.kntr.databinding.BoundaryMapContentViewBinding
import jp.co.belralor.android.app.kntr.domains.boundarymap.handlers.getAreaTaskListener
import jp.co.belralor.android.app.kntr.domains.boundarymap.handlers.getLocationManagerListener
import jp.co.belralor.android.app.kntr.domains.boundarymap.handlers.getMapRenderTaskListener
import jp.co.belralor.android.app.kntr.domains.boundarymap.handlers.getPolygonDownloadListener
import jp.co.belralor.android.app.kntr.domains.boundarymap.handlers.getProgressListener
import jp.co.belralor.android.app.kntr.domains.boundarymap.handlers.initializeViews
import jp.co.belralor.android.app.kntr.domains.boundarymap.models.PolygonDownloadManager
import jp.co.belralor.android.app.kntr.domains.boundarymap.views.KntrMapView
import jp.co.belralor.android.app.kntr.sharedmodels.BoundaryMapSetting
import jp.co.belralor.android.app.kntr.sharedmodels.Stats
import jp.co.belralor.android.app.kntr.sharedmodels.location.KntrLocationManager

class BoundaryMapActivity : FragmentActivity() {

    var progress: ProgressDialog? = null

    /**
     * The layout becomes the content view only when binding is first read, not at construction.
     */
    val binding: BoundaryMapContentViewBinding by lazy { DataBindingUtil.setContentView<BoundaryMapContentViewBinding>(this, R.layout.boundary_map_content_view) }
    val mapView: KntrMapView by lazy { KntrMapView(this) }
    /**
     * Each launch extra is read as a string and is null when absent. The "no_gps" extra fills the
     * bundle's tracking field.
     */
    val viewModel: BoundaryMapViewModel by lazy {
        BoundaryMapViewModel(
            getProgressListener(),
            getAreaTaskListener(),
            getMapRenderTaskListener(),
            BoundaryMapViewBundle(intent?.extras?.getString("lat"),
                intent?.extras?.getString("lng"),
                intent?.extras?.getString("zoom"),
                intent?.extras?.getString("no_gps"),
                intent?.extras?.getString("layer"))
        )
    }

    /* 現在地の変化の通知先. */
    val locationManager: KntrLocationManager by lazy {
        KntrLocationManager(
            getLocationManagerListener(),
            true
        )
    }
    /* 境界ポリゴンのDL状態を通知 */
    val polygonDownloadManager: PolygonDownloadManager by lazy { PolygonDownloadManager(this, getPolygonDownloadListener()) }

    /** override */

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // For request 102, the screen closes only when the returned data carries
        // "kntr_config_result". That value is passed back under "kntr_map_setting_result"; without
        // it the screen stays open.
        if (requestCode == 102) {
            val result = data?.extras?.getString("kntr_config_result")
            if (result != null) {
                val intent = Intent()
                intent.putExtra("kntr_map_setting_result", result)

                // The code is RESULT_CANCELED even with data attached, so the extra alone carries
                // the outcome.
                setResult(RESULT_CANCELED, intent)
                finish()
                overridePendingTransition(R.anim.rapid_fade_in, R.anim.rapid_fade_out)
            }
        }
    }

    /**
     * This replaces the default back handling and returns an empty intent with RESULT_CANCELED.
     */
    override fun onBackPressed() {
        val intent = Intent()
        setResult(RESULT_CANCELED, intent)
        finish()
        overridePendingTransition(R.anim.rapid_fade_in, R.anim.rapid_fade_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initializeViews()
        viewModel.prepare()

        // The flag is copied from the manager's current state, so a download already running when
        // the screen opens is shown.
        viewModel.state.isDownloadingPolygons.set(polygonDownloadManager.isDownloading)
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.destroy()
        polygonDownloadManager.unregisterReceiver()

        viewModel.unSubscribe()
    }

    override fun onPause() {
        super.onPause()

        // The event name must match the one started in onResume.
        Stats.endTimedEvent("BoundaryMap")

        // The position is read and saved before location updates and map observation stop.
        val position = mapView.map().mapPosition
        BoundaryMapSetting.saveMapPosition(position, false)
        locationManager.stopUpdateLocation()
        mapView.stopMapChangeObserve()
    }

    override fun onResume() {
        super.onResume()

        Stats.timedEvent("BoundaryMap")

        locationManager.startUpdateLocation()
        mapView.startMapChangeObserve()
    }
}
