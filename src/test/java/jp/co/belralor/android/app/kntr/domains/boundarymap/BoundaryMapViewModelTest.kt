/*
 * Checks BoundaryMapViewModel and AreaDataHelper against the area data and the game server that
 * StandInRule provides. Each test starts from BoundaryMapTesting.reset and builds a view model
 * whose three callback roles all go to one Recorder. Each test ends by unsubscribing that view
 * model. Centre lookup, drawing and prepare finish on background threads, so their tests wait with
 * waitFor on recorded calls or state fields. The gotten-area fetch is run blocking, and
 * AreaDataHelper is also called directly.
 */
package jp.co.belralor.android.app.kntr.domains.boundarymap

import app.core.GeoPoint
import java.io.File
import java.io.IOException
import jp.co.belralor.android.app.kntr.App
import jp.co.belralor.android.app.kntr.domains.boundarymap.BoundaryMapTesting.waitFor
import jp.co.belralor.android.app.kntr.domains.boundarymap.models.AreaDataHelper
import jp.co.belralor.android.app.kntr.domains.boundarymap.models.AreaDatabase
import jp.co.belralor.android.app.kntr.domains.boundarymap.models.api.GottenAreasApi
import jp.co.belralor.android.app.kntr.domains.boundarymap.models.api.ReverseGeocoderApi
import jp.co.belralor.android.app.kntr.domains.boundarymap.models.data.Area
import jp.co.belralor.android.app.kntr.domains.boundarymap.models.data.DaimyoChiho
import jp.co.belralor.android.app.kntr.domains.boundarymap.models.data.Prefecture
import jp.co.belralor.android.app.kntr.sharedmodels.BoundaryMapSetting
import jp.co.belralor.android.app.kntr.sharedmodels.PreferenceStorage
import jp.co.belralor.android.app.kntr.sharedmodels.User
import jp.co.belralor.android.app.kntr.standin.StandInRule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BoundaryMapViewModelTest {
    /**
     * As a JUnit rule it wraps each test; newPlayer, game() and the per-path failures are all
     * reached through it.
     */
    @get:Rule val servers = StandInRule()

    private val rec = Recorder()
    private lateinit var vm: BoundaryMapViewModel

    @Before fun setUp() {
        BoundaryMapTesting.reset()
        // All five bundle arguments are null; the tests observe the view model only through the
        // recorder and vm.state.
        vm = BoundaryMapViewModel(rec, rec, rec, BoundaryMapViewBundle(null, null, null, null, null))
    }

    @After fun tearDown() = vm.unSubscribe()

    @Test fun centreGivesAreaRegionPrefectureAndAddress() {
        // Initialised first, so the kuni lookup at the new centre has areas to find.
        AreaDatabase.initDB()
        // the downloaded sora polygons (GameServer serves the sora file for them)
        File(App.context.filesDir, "sora_1.realm").copyTo(File(App.context.filesDir, "sora_polygon_1.realm"))

        // The point lies in 江戸 and 丸の内, so a single centre update fills kuni, sora, region and
        // prefecture.
        vm.updateCenter(GeoPoint(35.681, 139.767))
        // The wait covers the address as well, since the centre callback can be recorded while the
        // address still holds the getting message.
        waitFor("centre") { rec.count("centre") == 1 && vm.state.centerAddress.get() != ReverseGeocoderApi.MESSAGE_GETTING }

        assertEquals("江戸", vm.state.centerKuni.get()!!.areaName)
        assertEquals("丸の内", vm.state.centerSora.get()!!.areaName)
        assertEquals(DaimyoChiho.関八州, vm.state.centerDaimyo.get())
        assertEquals(Prefecture.東京都, vm.state.centerPref.get())
        assertEquals(DaimyoChiho.関八州, vm.state.selectedDaimyo.get())
        // The coordinates are rounded to two decimals: 35.681 becomes 35.68 and 139.767 becomes
        // 139.77.
        assertEquals("北緯35.68度 東経139.77度付近", vm.state.centerAddress.get())
    }

    @Test fun centreLookupTestsThePolygonAfterTheBox() {
        assertEquals("川崎", AreaDataHelper.getAreaOfLocation(Area.Type.Kuni, GeoPoint(35.60, 139.60))!!.areaName)
        // inside 川崎's bounding box but outside its triangle, and outside every area
        assertNull(AreaDataHelper.getAreaOfLocation(Area.Type.Kuni, GeoPoint(35.52, 139.80)))
        assertNull(AreaDataHelper.getAreaOfLocation(Area.Type.Kuni, GeoPoint(43.0, 141.3)))
        // no sora polygons before the download
        assertNull(AreaDataHelper.getAreaOfLocation(Area.Type.Sora, GeoPoint(35.681, 139.767)))
    }

    @Test fun gottenCountsPerRegionAndNationwide() {
        // Three ids are stored, but 関八州 counts only 2 of them, against its 4 kuni areas.
        AreaDataHelper.clearAndUpdateGottenArea(Area.Type.Kuni, listOf<Short>(101, 103, 999))
        assertEquals(2, AreaDataHelper.countGottenArea(Area.Type.Kuni, DaimyoChiho.関八州))
        assertEquals(4, AreaDataHelper.countAllArea(Area.Type.Kuni, DaimyoChiho.関八州))
        // A null region counts across all regions, giving 5 kuni areas in all.
        assertEquals(5, AreaDataHelper.countAllArea(Area.Type.Kuni, null))
        assertEquals(3, AreaDataHelper.countAllArea(Area.Type.Sora, Prefecture.東京都))

        // Storing again replaces the earlier ids: with only 105 left, 関八州 drops to 0 and 東海道 has
        // 1.
        AreaDataHelper.clearAndUpdateGottenArea(Area.Type.Kuni, listOf<Short>(105))
        assertEquals(0, AreaDataHelper.countGottenArea(Area.Type.Kuni, DaimyoChiho.関八州))
        assertEquals(1, AreaDataHelper.countGottenArea(Area.Type.Kuni, DaimyoChiho.東海道))
    }

    @Test fun gottenIdsAreThePlayersAreasOfEachType() {
        // The player's gotten areas are registered on the server under this token before the user
        // logs in with it.
        val token = servers.newPlayer()
        // The second argument picks the area type, 1 for the kuni ids and 2 for sora, as the two
        // assertions below show.
        servers.game().addGottenAreas(token, 1, 101, 103)
        servers.game().addGottenAreas(token, 2, 2001)
        User.login(token)
        // toBlocking().single() waits for exactly one emission and fails on none or several; the
        // ids end up in vm.state as a side effect.
        vm.getGottenAreaObservable().toBlocking().single()
        assertEquals(listOf<Short>(101, 103), vm.state.gottenKuniIds)
        assertEquals(listOf<Short>(2001), vm.state.gottenSoraIds)
    }

    @Test fun gottenIdsFailWithAnIOExceptionOnAnErrorStatus() {
        // With a 500 on the gotten-area path, the synchronous call surfaces the failure as an
        // IOException.
        servers.game().fail("polygon/gottenarea.json", 500)
        assertThrows(IOException::class.java) { GottenAreasApi().call(Area.Type.Kuni) }
    }

    @Test fun drawsTheSelectedRegionWithGottenAndNotYetFills() {
        // Setting initialized and polygonShowing directly lets startDrawingTask draw without
        // running prepare first.
        vm.state.initialized = true
        vm.state.polygonShowing.set(true)
        vm.state.selectedDaimyo.set(DaimyoChiho.関八州)
        vm.state.gottenKuniIds.add(101)
        vm.startDrawingTask()
        // The labels callback is the point this test waits for; by then the pass's borders and
        // fills are expected to be recorded.
        waitFor("labels") { rec.count("labels") == 1 }
        // Each of the 4 関八州 areas gets a border; only 101 is gotten, so 1 fill is true and 3 are
        // false.
        assertEquals(4, rec.count("border"))
        assertEquals(1, rec.count("fill true"))
        assertEquals(3, rec.count("fill false"))
        assertEquals(setOf("label 江戸", "label 武蔵野", "label 川崎", "label 浦和"), rec.calls.filter { it.startsWith("label ") }.toSet())

        // not-yet areas stay unfilled when the setting is off
        PreferenceStorage.setBoolean(BoundaryMapSetting.KEY_FILL_YET_GOTTEN_AREA_PREFERENCE, false)
        // Cleared so that the counts below cover only the second pass.
        rec.calls.clear()
        vm.startDrawingTask()
        waitFor("labels again") { rec.count("labels") == 1 }
        // With the setting off, only the gotten area 101 is filled.
        assertEquals(listOf("fill true"), rec.calls.filter { it.startsWith("fill") })

        // sora asks for the ticket, then for the download
        vm.state.selectedAreaType.set(Area.Type.Sora)
        vm.state.selectedPref.set(Prefecture.東京都)
        // With has6000Ticket false the sora draw stops at onNoTicket; with it true, the next call
        // asks for the download instead.
        vm.state.has6000Ticket.set(false)
        vm.startDrawingTask()
        vm.state.has6000Ticket.set(true)
        vm.startDrawingTask()
        // These are checked without waiting, so both callbacks are recorded before
        // startDrawingTask returns.
        assertEquals(1, rec.count("noTicket"))
        assertEquals(1, rec.count("requestDownload"))
    }

    @Test fun prepareFetchesTheTicketAndPinsTheEvents() {
        vm.prepare()
        // The wait needs both the pins callback and initialized, so the has6000Ticket and takaUser
        // flags are set before they are read.
        waitFor("pins") { rec.count("pins") == 1 && vm.state.initialized }
        // Pins are recorded in order, 東の陣 before 西の陣.
        assertEquals(listOf("pin 東の陣", "pin 西の陣"), rec.calls.filter { it.startsWith("pin ") })
        assertEquals(false, vm.state.has6000Ticket.get())
        // No player is logged in after reset, and both flags read false.
        assertEquals(false, vm.state.takaUser.get())
    }
}
