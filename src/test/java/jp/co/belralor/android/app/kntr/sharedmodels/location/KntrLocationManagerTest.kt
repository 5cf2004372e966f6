/*
 * Robolectric tests for KntrLocationManager and for the XML parser of location answers. Each test
 * builds a fresh manager around a listener that turns every callback into a short label in one
 * list, so a whole run can be checked with one assertEquals. Fixes are fed in through the shadow
 * LocationManager, and the main looper is idled or advanced by hand so that the manager's posted
 * work runs between them.
 */
package jp.co.belralor.android.app.kntr.sharedmodels.location

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.Looper
import java.util.Collections
import jp.co.belralor.android.app.kntr.App
import jp.co.belralor.android.app.kntr.sharedmodels.location.providers.parser.SpmodeLocationXml
import jp.co.belralor.android.app.kntr.standin.StandInRule
import jp.co.belralor.android.app.kntr.standin.StandInRule.await
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The selector merges the providers that are on (GPS here; Play services is missing) and filters fixes. */
@RunWith(RobolectricTestRunner::class)
class KntrLocationManagerTest {
    @get:Rule val servers = StandInRule() // Firebase: KntrLog reports to Crashlytics
    private val app = App.context as Application // App.context keeps the first test's application
    private val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    /**
     * Callbacks append here while await polls the list, so it is synchronized.
     */
    private val events = Collections.synchronizedList(ArrayList<String>())
    private val listener = object : KntrLocationManager.Listener {
        override fun onLocationUpdated(location: Location) { events.add("fix ${location.latitude}") }
        override fun onLocationNotGranted() { events.add("not granted") }
        override fun onLocationUnavailable() { events.add("unavailable") }
        override fun onLocationTimeout() { events.add("timeout") }
        override fun onDetectedMockLocation() { events.add("mock") }
    }

    @Before
    fun setUp() {
        // With the network provider off, GPS is the only provider left on, and the last test turns
        // GPS off too to reach the unavailable case.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        (app.getSystemService(Context.WIFI_SERVICE) as WifiManager).isWifiEnabled = true
    }

    /**
     * The time is set ageMs before now: for example, ageMs = 301_000 gives a fix 301 seconds old.
     * The elapsed-realtime clock is always the current one.
     */
    private fun fix(lat: Double, accuracy: Float, ageMs: Long = 0, mock: Boolean = false) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat; longitude = 139.7; this.accuracy = accuracy; time = System.currentTimeMillis() - ageMs
        elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos()
        isMock = mock
    }

    @Test
    fun gpsFixesPassTheAccuracyAgeAndMockChecks() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = KntrLocationManager(listener, true)
        manager.startUpdateLocation()
        shadowOf(Looper.getMainLooper()).idle()
        // Each fix is a lambda, so it is built just before it is simulated and its age counts from
        // the clock as it is then. Expected outcome, in order: 35.0 (1500 m accuracy) gives
        // nothing, 35.1 (301 s old) gives nothing, 35.2 (mock) gives "mock", and 35.3 gives a fix.
        val fixes = listOf({ fix(35.0, 1500f) }, { fix(35.1, 20f, ageMs = 301_000) }, { fix(35.2, 20f, mock = true) }, { fix(35.3, 20f) })
        for (next in fixes) {
            // Advancing the looper two seconds before each fix runs any delayed work and spaces
            // the fixes apart.
            shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)
            shadowOf(locationManager).simulateLocation(next())
        }
        // Waits for exactly the two callbacks that the four fixes should produce.
        await { events.size >= 2 }
        manager.stopUpdateLocation()
        assertEquals(listOf("mock", "fix 35.3"), events)
    }

    @Test
    fun emptyElementsOfAnIndentedAnswerStayEmpty() {
        // The answer is indented, and Lon and PostCode are empty elements. The parser must not
        // read the surrounding whitespace as their text.
        val xml = "<DDF ver=\"1.0\">\n  <ResultInfo>\n    <ResultCode>2000</ResultCode>\n  </ResultInfo>\n  <Feature>\n" +
            "    <Geometry>\n      <Lat>N35.5</Lat>\n      <Lon></Lon>\n    </Geometry>\n" +
            "    <OptionProperty>\n      <Adr>東京都</Adr>\n      <PostCode></PostCode>\n    </OptionProperty>\n  </Feature>\n</DDF>\n"
        val feature = SpmodeLocationXml.parseXml(xml)!!.featureList[0]
        // "N35.5" is expected as 35.5, the empty Lon as 0.0 and the empty PostCode as an empty
        // string.
        assertEquals(listOf<Any?>(35.5, 0.0, "東京都", ""), listOf(feature.latitude, feature.longitude, feature.adr, feature.postCode))
    }

    @Test
    fun withoutPermissionOrProvidersNothingIsRequested() {
        // The first manager starts before any permission is granted. The second starts with
        // permissions granted but with both GPS and network off, so each start gives exactly one
        // label.
        KntrLocationManager(listener, false).startUpdateLocation()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        KntrLocationManager(listener, false).startUpdateLocation()
        assertEquals(listOf("not granted", "unavailable"), events)
    }
}
