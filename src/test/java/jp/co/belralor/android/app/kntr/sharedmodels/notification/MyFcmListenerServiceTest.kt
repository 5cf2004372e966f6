/*
 * Tests the push-message service by handing it messages built in the test, then reading what the
 * shadow NotificationManager holds. A message with a title and a message text should post one
 * notice on the push channel, whose tap opens BrowseActivity at the URI from the JSON data. A
 * message missing either field, or arriving while notifications are turned off in the preferences,
 * should post nothing.
 */
package jp.co.belralor.android.app.kntr.sharedmodels.notification

import android.app.NotificationManager
import android.content.Context
import androidx.preference.PreferenceManager
import com.google.firebase.messaging.RemoteMessage
import jp.co.belralor.android.app.kntr.App
import jp.co.belralor.android.app.kntr.domains.web.browse.BrowseActivity
import jp.co.belralor.android.app.kntr.standin.StandInRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyFcmListenerServiceTest {
    @get:Rule val servers = StandInRule()
    private val app = RuntimeEnvironment.getApplication()
    private val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Builds a message from the key/value pairs and calls onMessageReceived directly on a service
     * that Robolectric has created, skipping delivery.
     */
    private fun receive(vararg data: Pair<String, String>) {
        val message = RemoteMessage.Builder("sender@fcm.googleapis.com").setMessageId("m1")
        data.forEach { message.addData(it.first, it.second) }
        Robolectric.setupService(MyFcmListenerService::class.java).onMessageReceived(message.build())
    }

    @Test
    fun aPushPostsANoticeThatOpensBrowseWithItsUri() {
        assertTrue(notifications.getNotificationChannel(KntrNotification.CHANNEL_ID_PUSH_MESSAGE) != null) // App start
        // The JSON under the data key carries an empty icon and the URI that the notice should
        // open.
        receive("title" to "T", "message" to "M", "com.nifcloud.mbaas.Data" to """{"icon":"","uri":"https://kntr.game-service.example/info/"}""")
        val notice = shadowOf(notifications).allNotifications.single()
        assertEquals(KntrNotification.CHANNEL_ID_PUSH_MESSAGE, notice.channelId)
        assertEquals("T", shadowOf(notice).contentTitle)
        // savedIntent is the intent wrapped in the notice's PendingIntent, the one a tap would
        // send.
        val intent = shadowOf(notice.contentIntent).savedIntent
        assertEquals(BrowseActivity::class.java.name, intent.component?.className)
        assertEquals("https://kntr.game-service.example/info/", intent.dataString)
    }

    @Test
    fun noNoticeWithoutTitleOrMessageOrWhenDisabled() {
        receive("message" to "M")
        receive("title" to "T")
        // commit writes the preference at once, so the next message already sees notifications
        // turned off.
        PreferenceManager.getDefaultSharedPreferences(App.context).edit().putBoolean("enableNotification", false).commit()
        receive("title" to "T", "message" to "M")
        // None of the three messages may post a notice.
        assertEquals(0, shadowOf(notifications).allNotifications.size)
    }
}
