/*
 * Robolectric tests of BoundaryMapActivity and of HttpTileFetcher. Before each test, the shared
 * BoundaryMapTesting state is reset and location permissions are granted. The map tests set up
 * player data through the servers rule and User.login before calling open(). open() waits until
 * the boundary lines are drawn and polygon rendering has stopped, and later results are polled
 * with waitFor because counts, buttons and polygons change asynchronously. The three tile tests
 * call HttpTileFetcher directly with a host that does not resolve, a missing resource, and a body
 * shorter than its announced length.
 */
package jp.co.belralor.android.app.kntr.domains.boundarymap

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.location.Location
import android.os.Looper
import app.map.control.BitmapTileLayer
import app.map.sdk.tile.core.render.tile.TileKey
import app.tile.loader.http.HttpTileFetcher
import app.tile.loader.http.TileSourceConfig
import com.sun.net.httpserver.HttpServer
import java.io.IOException
import java.net.InetSocketAddress
import jp.co.belralor.android.app.kntr.domains.boundarymap.BoundaryMapTesting.waitFor
import jp.co.belralor.android.app.kntr.domains.boundarymap.handlers.getLocationManagerListener
import jp.co.belralor.android.app.kntr.domains.boundarymap.models.AreaDatabase
import jp.co.belralor.android.app.kntr.domains.boundarymap.models.PolygonDownloadService
import jp.co.belralor.android.app.kntr.domains.boundarymap.models.data.Area
import jp.co.belralor.android.app.kntr.domains.boundarymap.views.KntrMapView
import jp.co.belralor.android.app.kntr.sharedmodels.BoundaryMapSetting
import jp.co.belralor.android.app.kntr.sharedmodels.KntrEndPoint
import jp.co.belralor.android.app.kntr.sharedmodels.User
import jp.co.belralor.android.app.kntr.standin.StandInRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class BoundaryMapActivityTest {
    /**
     * Supplies player tokens and the calls that give a player gotten areas or a sora ticket; tests
     * log in with these tokens.
     */
    @get:Rule val servers = StandInRule()

    @Before fun setUp() {
        // Runs before every test so that state left by the previous test does not carry over.
        BoundaryMapTesting.reset()
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    /** Opens the map on Tokyo station with the boundary layer on, and waits for the first drawing. */
    private fun open(): BoundaryMapActivity {
        // The extras are strings: latitude 35.681, longitude 139.767, zoom 12 and layer 1.
        val intent = Intent(RuntimeEnvironment.getApplication(), BoundaryMapActivity::class.java)
            .putExtra("lat", "35.681").putExtra("lng", "139.767").putExtra("zoom", "12").putExtra("layer", "1")
        // setup() takes the activity through create, start and resume before the wait begins.
        val activity = Robolectric.buildActivity(BoundaryMapActivity::class.java, intent).setup().get()
        // Four lines match the four areas counted in the 関八州 header; the !! makes a null rendering
        // flag fail with an exception instead of a false check.
        waitFor("kuni polygons") { activity.mapView.getLines().size == 4 && !activity.viewModel.state.isPolygonRendering!! }
        return activity
    }

    /**
     * Spaces are removed so the label compares as, for example, 関八州2/4 however it is spaced.
     */
    private fun header(activity: BoundaryMapActivity) = activity.binding.headerKuniLabel.text.toString().replace(" ", "")

    @Test fun opensAtTheIntentPositionWithTheAreasOfItsRegion() {
        val token = servers.newPlayer()
        servers.game().addGottenAreas(token, 1, 101, 103) // two of 関八州's four
        User.login(token)
        val activity = open()
        val position = activity.mapView.map().mapPosition
        assertEquals(35.681, position.latitude, 1e-9)
        // Zoom 12 from the intent becomes scale 4096, which is 2^12.
        assertEquals(4096.0, position.scale, 0.0)
        assertFalse(activity.viewModel.state.isTracking.get())
        assertTrue(AreaDatabase.initialized())
        assertEquals(4, activity.mapView.getFills().size)
        // Polled because the counts arrive later: 2 gotten of 600 nationwide, and 2 of the
        // region's 4.
        waitFor("counts") { activity.binding.headerKuniAllLabel.text.toString() == "全国 2 / 600" && header(activity) == "関八州2/4" }
    }

    @Test fun headersCountTheRegionGateSoraAndFollowTheCentre() {
        val activity = open()
        val b = activity.binding
        waitFor("header") { header(activity) == "関八州0/4" }
        assertEquals("6000エリアを見る", b.headerSoraLabel.text.toString())

        // With no player logged in, the click keeps the Kuni type selected and shows a dialog.
        b.headerSoraLabelContainer.performClick()
        assertEquals(Area.Type.Kuni, activity.viewModel.state.selectedAreaType.get())
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)

        // moving the map into another region offers the update button, which draws that region
        activity.mapView.setPosition(34.97, 138.4, 4096.0)
        // The new position alone does not redraw; the region changes only after the update button,
        // which becomes enabled asynchronously.
        waitFor("update button") { b.updateBtn.isEnabled }
        b.updateBtn.performClick()
        // 34.97, 138.4 lies in 東海道, so the header reads 0/1 and one line is drawn.
        waitFor("東海道") { header(activity) == "東海道0/1" && activity.mapView.getLines().size == 1 }
    }

    @Test fun soraDataDownloadsAndOpensTheSoraMap() {
        val token = servers.newPlayer()
        servers.giveSoraTicket(token)
        User.login(token)
        val activity = open()
        waitFor("ticket") { activity.viewModel.state.hasSoraTicket() }

        // the work that JobScheduler hands the service on a device
        val service = Robolectric.buildService(PolygonDownloadService::class.java).create().get()
        // onHandleWork is not public, so it is called through reflection to run the download
        // synchronously on the test thread.
        PolygonDownloadService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
            .apply { isAccessible = true }.invoke(service, Intent())
        // Runs the work that the download posted to the main looper before the assertions.
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(AreaDatabase.shouldDownloadSoraPolygon())
        val notification = shadowOf(activity.getSystemService(NotificationManager::class.java))
            .getNotification(PolygonDownloadService.NOTIFICATION_ID)
        assertEquals("6000エリアデータのダウンロード完了", notification.extras.getString(Notification.EXTRA_TITLE))
        // Confirming the dialog switches the selected type to Sora, which the next lines check.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Area.Type.Sora, activity.viewModel.state.selectedAreaType.get())
        waitFor("sora polygons of 東京都") { activity.mapView.getLines().size == 3 }
    }

    @Test fun buttonsZoomToggleAndReturnTheirResults() {
        val activity = open()
        val b = activity.binding
        // Scale 131072 is 2^17; after idle applies it, zoom-in is disabled and zoom-out stays
        // enabled.
        activity.viewModel.state.zoom.set(131072.0)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(b.boundaryBtnPlus.isEnabled)
        assertTrue(b.boundaryBtnMinus.isEnabled)

        b.boundarySwitchIcons.performClick()
        assertFalse(BoundaryMapSetting.getShowCampaignSpot())

        b.homeButton.performClick()
        // The home button's result is the site root built from KntrEndPoint.HOST, under
        // kntr_map_home_result.
        assertEquals("https://" + KntrEndPoint.HOST, shadowOf(activity).resultIntent.getStringExtra("kntr_map_home_result"))

        // the Kunitori button answers with the current location
        val location = Location("gps").apply { latitude = 35.0; longitude = 139.0 }
        // Feeds a fix straight to the activity's location listener, which must make the Kunitori
        // button clickable.
        activity.getLocationManagerListener().onLocationUpdated(location)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(b.kntrbutton.isClickable)
        // The button's own listener is called directly, and the location must come back as the
        // result with RESULT_OK.
        b.kntrbutton.listener!!.onClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(location, shadowOf(activity).resultIntent.getParcelableExtra<Location>("kntr_map_ui_result"))
    }

    @Test fun switchingTheTileTypeReplacesTheTileLayer() {
        val mapView = open().mapView
        mapView.setMapTileType(KntrMapView.MapTileType.TEXTURE)
        // After the switch, exactly one BitmapTileLayer remains, and it is the view's
        // bitmapTileLayer.
        assertEquals(listOf(mapView.bitmapTileLayer), mapView.map().layers.filterIsInstance<BitmapTileLayer>())
    }

    /**
     * Every tile key maps to the one given URL, so each test controls exactly what is requested.
     */
    private fun tileFetcher(url: String) = HttpTileFetcher(object : TileSourceConfig() {
        override fun getTileUrl(tile: TileKey) = url
    })

    @Test fun aTileFetchWithoutANetworkThrowsAnIOException() {
        // The .example domain is reserved and does not resolve, so the fetch cannot connect.
        assertThrows(IOException::class.java) { tileFetcher("https://tiles.unknown.example/5/0/0.png").fetch(TileKey(0, 0, 5)) }
    }

    @Test fun aMissingTileIsNoTile() {
        val fetcher = tileFetcher("https://cm01.tiles.example/m2/missing")
        assertThrows(IOException::class.java) { fetcher.fetch(TileKey(0, 0, 5)) }
        // A failed fetch leaves the fetcher without a stream.
        assertNull(fetcher.stream)
    }

    @Test fun aTileCutOffPartWayFailsItsRead() {
        // 10 of the 1000 bytes announced, then the connection closes
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { it.sendResponseHeaders(200, 1000); it.responseBody.write(ByteArray(10)); it.close() }
        server.start()
        try {
            val fetcher = tileFetcher("http://127.0.0.1:${server.address.port}/5/0/0.png")
            // The fetch succeeds because the status and headers arrived; the 990 missing bytes
            // show up only when the body is read to the end.
            fetcher.fetch(TileKey(0, 0, 5))
            assertThrows(IOException::class.java) { fetcher.stream.readBytes() }
        } finally {
            // stop(0) closes the server without waiting, and it runs even when an assertion fails.
            server.stop(0)
        }
    }
}
