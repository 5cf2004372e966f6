/*
 * Checks the offline kntr flow from the button to the stored log. Pressing the button sends the
 * current fix as a queue message and stores it as a log, and stored logs move from unsent to sent
 * to reflected. Both tests log in as t1 and read that user's log statuses back through statuses().
 * The first test opens OfflineActivity, feeds it one GPS fix, and uses the nextKntrTime preference
 * first to block a send and then to allow one. The second test drives OfflineViewModel directly:
 * it resends a failed log, then calls executeApi to mark that log reflected.
 */
package jp.co.belralor.android.app.kntr.domains.offline

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import java.util.Base64
import java.util.concurrent.TimeUnit
import jp.co.belralor.android.app.kntr.App
import jp.co.belralor.android.app.kntr.R
import jp.co.belralor.android.app.kntr.domains.offline.models.OfflineLogFormat
import jp.co.belralor.android.app.kntr.domains.offline.models.OfflineLogFormat.Status
import jp.co.belralor.android.app.kntr.domains.offline.models.OfflineRealmManager
import jp.co.belralor.android.app.kntr.sharedmodels.PreferenceStorage
import jp.co.belralor.android.app.kntr.sharedmodels.User
import jp.co.belralor.android.app.kntr.standin.StandInRule
import jp.co.belralor.android.app.kntr.standin.StandInRule.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Offline Kunitori against the stand-in game server and AWS (Cognito + SQS). */
@RunWith(RobolectricTestRunner::class)
class OfflineKntrTest {
    @get:Rule
    val servers = StandInRule()
    private val app = App.context as Application // App.context keeps the first test's application

    @Before
    fun setUp() {
        User.login("t1")
    }

    /**
     * Reads up to 100 of t1's logs blocking and keeps only their status, in the order returned.
     */
    private fun statuses() = OfflineRealmManager.getLocationHistories("t1", 100).toBlocking().single().map { it.sendStatusEnum }

    @Test
    fun kntrWaitsOutTheCooldownThenSendsTheFixToSqs() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // With the network provider off, the GPS fix simulated below is the only location the
        // activity receives.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        val activity = Robolectric.buildActivity(OfflineActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 35.5; longitude = 139.5; accuracy = 10f; time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        val button = activity.binding.offlineKntrbutton
        // The button becomes enabled only once the fix has reached the activity.
        await { button.isEnabled }

        // A nextKntrTime ten seconds ahead blocks the press; the expected 9 shows that the
        // milliseconds before the press put the remaining time just under 10 seconds, counted in
        // whole seconds.
        PreferenceStorage.setLong("nextKntrTime", System.currentTimeMillis() + 10_000)
        button.performClick()
        assertEquals(app.getString(R.string.offline_kntr_timer_ng, 9L), ShadowToast.getTextOfLatestToast())
        // No message is queued while the cooldown runs.
        assertTrue(servers.aws().messages().isEmpty())

        // 0 lies in the past, so the next press goes through.
        PreferenceStorage.setLong("nextKntrTime", 0)
        val pressed = System.currentTimeMillis()
        button.performClick()
        // The press sets the next allowed time 15 seconds on; the 100 ms slack covers the time
        // between reading the clock and the press.
        assertTrue(PreferenceStorage.getLong("nextKntrTime") - pressed in 15_000..15_100)
        await { ShadowToast.showedToast(app.getString(R.string.offline_kntr_sent_ok)) }
        // single() fails unless exactly one message was sent.
        val message = servers.aws().messages().single()
        // The queue name must be offline_0 followed by one digit; the name is passed as the
        // failure message, so a mismatch shows it.
        assertTrue(message.queue, message.queue.matches(Regex("offline_0\\d")))
        // The body is MIME Base64 of tab-separated fields; the first three are the token, latitude
        // and longitude of the fix.
        val fields = String(Base64.getMimeDecoder().decode(message.body)).split("\t")
        assertEquals(listOf("t1", "35.5", "139.5"), fields.take(3))
        // The sent fix is also stored as one log, marked sent.
        assertEquals(listOf(Status.STATUS_SEND_SUCCESS), statuses())
    }

    @Test
    fun logsGoFromUnsentToSentToReflected() {
        // Made just after midnight: its time must read back as 00:30, not 24:30, for the reflected window.
        OfflineRealmManager.bulkInsertLocationHistory(arrayListOf(
                OfflineLogFormat(35.1, 139.1, "t1", "2024-01-02 00:30:00", Status.STATUS_SEND_FAILED)))
        // No activity here: the view model runs the resend and the reflection step on its own.
        val viewModel = OfflineViewModel()
        // Resends each failed log; on success it toasts, marks the log sent and leaves one queued
        // message.
        viewModel.updateUnsentLogs()
        await { ShadowToast.showedToast(app.getString(R.string.offline_kntr_unsent_ok)) }
        assertEquals(listOf(Status.STATUS_SEND_SUCCESS), statuses())
        assertEquals(1, servers.aws().messages().size)

        // After executeApi, the await polls the stored status until it reads reflected.
        viewModel.executeApi()
        await { statuses() == listOf(Status.STATUS_LOG_REFLECTED) }
        assertEquals("2024-01-02 00:30:00", OfflineRealmManager.getLocationHistories("t1", 1).toBlocking().single()[0].createdOn)
    }
}
