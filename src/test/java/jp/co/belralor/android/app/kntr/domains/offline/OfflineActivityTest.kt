/*
 * Drives OfflineActivity under Robolectric: opening without a token, following GPS fixes until a
 * mock one, drawing the stored location history, and the help, zoom, tracking, back and
 * button-side controls. setUp grants the location permissions and turns the network provider off,
 * so positions come only from the GPS fixes the tests simulate. setUp also logs in as t1 and saves
 * a last map position, which the activity opens at. The last two tests call the map view's setup
 * methods a second time and check that layers are replaced rather than added.
 */
package jp.co.belralor.android.app.kntr.domains.offline

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.webkit.WebView
import android.widget.RelativeLayout
import app.gesture.TouchType
import app.map.control.BitmapTileLayer
import app.map.control.marker.MarkerItem
import app.map.control.marker.MarkerLayer
import java.util.concurrent.TimeUnit
import jp.co.belralor.android.app.kntr.App
import jp.co.belralor.android.app.kntr.R
import jp.co.belralor.android.app.kntr.domains.offline.dialogs.OfflineTutorialFragment
import jp.co.belralor.android.app.kntr.domains.offline.models.OfflineLogFormat
import jp.co.belralor.android.app.kntr.domains.offline.models.OfflineLogFormat.Status
import jp.co.belralor.android.app.kntr.domains.offline.models.OfflineRealmManager
import jp.co.belralor.android.app.kntr.sharedmodels.PreferenceStorage
import jp.co.belralor.android.app.kntr.sharedmodels.User
import jp.co.belralor.android.app.kntr.standin.StandInRule
import jp.co.belralor.android.app.kntr.standin.StandInRule.await
import jp.co.belralor.android.app.kntr.standin.StandInServers
import jp.co.belralor.android.app.kntr.traditional.lib.BelralorNewTileSourceFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OfflineActivityTest {
    @get:Rule
    val servers = StandInRule()
    private val app = App.context as Application // App.context keeps the first test's application
    private val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    @Before
    fun setUp() {
        // Granted before any activity is built, so every test starts with location access.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        // The history test's logs belong to t1; the one t2 log is left off the map.
        User.login("t1")
        // Read back as the map's opening centre and zoom: zoom 12 comes back as scale 4096, which
        // is 2 to the 12th.
        PreferenceStorage.setDouble("offline_currentlat", 35.0)
        PreferenceStorage.setDouble("offline_currentlon", 139.0)
        PreferenceStorage.setInt("offline_currentzoom", 12)
    }

    /**
     * Both time stamps are taken when fix is called, so each fix is as new as the moment it is
     * simulated; only latitude and the mock flag vary between the fixes used.
     */
    private fun fix(lat: Double, mock: Boolean = false) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat; longitude = 139.0; accuracy = 10f; time = System.currentTimeMillis()
        elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos(); isMock = mock
    }

    @Test
    fun withoutAUserTokenItToastsAndCloses() {
        // Undoes setUp's login, so the activity starts with no user token.
        User.logout()
        // setup() runs create, start and resume; the activity finishes itself during that and
        // shows the missing-token toast.
        val activity = Robolectric.buildActivity(OfflineActivity::class.java).setup().get()
        assertTrue(activity.isFinishing)
        assertTrue(ShadowToast.showedToast(app.getString(R.string.offline_usertoken_not)))
    }

    @Test
    fun opensAtTheLastPlaceWithTheTutorialAndFollowsFixesUntilAMockOne() {
        val activity = Robolectric.buildActivity(OfflineActivity::class.java).setup().get()
        // Read right after setup, before any fix has arrived.
        val position = activity.offlineMapView.map().mapPosition
        assertEquals(listOf(35.0, 139.0, 4096.0), listOf(position.latitude, position.longitude, position.scale))
        // The tutorial fragment is shown under the tag tutorial, and the kntr button stays
        // disabled until a location is known.
        assertTrue(activity.supportFragmentManager.findFragmentByTag("tutorial") is OfflineTutorialFragment)
        assertFalse(activity.binding.offlineKntrbutton.isEnabled)

        // Moves the main looper's clock two seconds ahead, running whatever falls due, before each
        // fix is simulated.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)
        shadowOf(locationManager).simulateLocation(fix(35.5))
        // await blocks until the map view holds a current location; the button and the view
        // model's location are checked only after that.
        await { activity.offlineMapView.currentLocation != null }
        assertTrue(activity.binding.offlineKntrbutton.isEnabled)
        // The view model holds the same fix, with latitude exactly 35.5 at zero tolerance.
        assertEquals(35.5, activity.viewModel.state.currentLocation.get()!!.latitude, 0.0)

        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)
        // Marked as mock, this fix closes the activity instead of moving the map.
        shadowOf(locationManager).simulateLocation(fix(35.6, mock = true))
        await { activity.isFinishing }
        assertTrue(ShadowToast.showedToast(app.getString(R.string.location_mock_location_error_M)))
    }

    @Test
    fun historyShowsTheUsersLogsByStatusAndATapCentresOnOne() {
        // Four logs: three for t1, one in each status, plus a failed log for t2, which is not
        // drawn.
        OfflineRealmManager.bulkInsertLocationHistory(arrayListOf(
                OfflineLogFormat(35.1, 139.1, "t1", "2024-05-01 10:00:00", Status.STATUS_SEND_FAILED),
                OfflineLogFormat(35.0, 139.0, "t1", "2024-05-01 10:01:00", Status.STATUS_SEND_SUCCESS),
                OfflineLogFormat(35.2, 139.2, "t1", "2024-05-01 10:02:00", Status.STATUS_LOG_REFLECTED),
                OfflineLogFormat(35.3, 139.3, "t2", "2024-05-01 10:03:00", Status.STATUS_SEND_FAILED)))
        // The map key was checked while online; then the network is gone, so the red log stays unsent.
        BelralorNewTileSourceFactory.getInstance(app, "mapitan")
        StandInServers.stop()
        val activity = Robolectric.buildActivity(OfflineActivity::class.java).setup().get()
        val map = activity.offlineMapView
        // The history loads asynchronously; each status has its own marker list, one sent, one
        // failed and one reflected, plus 3 lines for t1's three logs.
        await { map.okMarkers.size == 1 && map.ngMarkers.size == 1 && map.reflectedMarkers.size == 1 && map.historyLines.size == 3 }

        // The blue marker of the sent log stands at the map's centre: tap just above its foot.
        val tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, map.map().width / 2f, map.map().height / 2f - 5, 0)
        // The suppression covers the cast to MarkerLayer<MarkerItem>; the tap goes straight to the
        // sent-marker layer rather than through the view.
        @Suppress("UNCHECKED_CAST")
        assertTrue((map.okMarkerLayer as MarkerLayer<MarkerItem>).accepts(TouchType.ZOOM, tap))
        // After the tap, tracking is off and the latest toast names the sent log's time.
        assertFalse(activity.viewModel.state.isTracking.get())
        assertEquals(app.getString(R.string.offline_history_point_sent, "2024-05-01 10:01:00"), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun helpZoomTrackingAndTheButtonSide() {
        // Stored before the activity is built, so the kntr button frame is laid out against the
        // left edge.
        PreferenceStorage.setString("kntr_button_position", "left")
        val activity = Robolectric.buildActivity(OfflineActivity::class.java).setup().get()
        val frame = activity.findViewById<android.view.View>(R.id.offline_kntrbutton_frame)
        // RelativeLayout keeps 0 for a rule that is not set, so a non-zero ALIGN_PARENT_LEFT means
        // the left side was applied.
        assertTrue((frame.layoutParams as RelativeLayout.LayoutParams).rules[RelativeLayout.ALIGN_PARENT_LEFT] != 0)

        activity.binding.offlineBtnHelp.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val help = activity.findViewById<WebView>(R.id.offline_help_webview)
        // The shadow records the asset URL the help WebView loaded.
        assertEquals("file:///android_asset/offline/help_offline.html", shadowOf(help).lastLoadedUrl)
        // Back first closes the help view: the WebView leaves the layout while the activity stays
        // open.
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.findViewById<WebView>(R.id.offline_help_webview) == null && !activity.isFinishing)

        activity.binding.offlineBtnPlus.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        // One plus press raises the zoom one level, doubling the scale from 4096 to 8192 after a
        // second of looper time.
        assertEquals(8192.0, activity.offlineMapView.map().mapPosition.scale, 0.01)

        activity.binding.offlineBtnTracking.performClick()
        // With no fix received, pressing the tracking button leaves tracking off.
        assertFalse(activity.viewModel.state.isTracking.get())
        // Unlike the system back above, this button closes the activity.
        activity.binding.offlineBtnBack.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun settingTheTileTypeAgainReplacesTheTileLayer() {
        val map = Robolectric.buildActivity(OfflineActivity::class.java).setup().get().offlineMapView
        // A second call must leave exactly one BitmapTileLayer on the map, the one the view now
        // holds.
        map.setMapTileType()
        assertEquals(listOf(map.bitmapTileLayer), map.map().layers.filterIsInstance<BitmapTileLayer>())
    }

    @Test
    fun historyRenderedAgainReplacesTheMarkerLayers() {
        val map = Robolectric.buildActivity(OfflineActivity::class.java).setup().get().offlineMapView
        map.startRenderHistory()
        // The first render sets the layer count; adding a sent marker and rendering again must not
        // grow it, so rendering replaces its marker layers.
        val layers = map.map().layers.size
        map.addOkMarkerLayer(35.0, 139.0, "title", "2024-05-01 10:00:00")
        map.startRenderHistory()
        assertEquals(layers, map.map().layers.size)
    }
}
