/*
 * Receives Firebase push messages through the NCMB messaging base class and shows each one as a
 * notification on the push channel, but only while PushNotification.isEnabled() is true.
 * onMessageReceived copies the message fields into a Bundle. sendNotification rejects a Bundle
 * without a title or message. notificationSettings builds the notification, and tapping it opens
 * BrowseActivity. These steps are linked only by the Bundle keys, so a renamed key must be changed
 * in every method.
 */
package jp.co.belralor.android.app.kntr.sharedmodels.notification

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.media.RingtoneManager
import android.os.Bundle
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.nifcloud.mbaas.core.NCMBFirebaseMessagingService
import jp.co.belralor.android.app.kntr.R
import jp.co.belralor.android.app.kntr.domains.web.browse.BrowseActivity
import jp.co.belralor.android.app.kntr.extensions.getBitmapById
import java.util.Random

class MyFcmListenerService : NCMBFirebaseMessagingService() {


    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        if (PushNotification.isEnabled()) {
            val pushData = Bundle().apply {
                val messageData = remoteMessage.data
                // These keys match the ones read back in notificationSettings and
                // sendNotification. A missing title or message leaves its key out, so
                // sendNotification posts nothing.
                putString("com.nifcloud.mbaas.PushId", remoteMessage.messageId)
                messageData["title"]?.let { putString("title", it) }
                messageData["message"]?.let { putString("message", it) }
                // When the extra-data key is absent, toString() on null stores the text "null",
                // which Gson reads as JSON null, so niftyCloudData is null and uri stays empty.
                putString("com.nifcloud.mbaas.Data", messageData["com.nifcloud.mbaas.Data"].toString())
            }
            sendNotification(pushData)
        }

    }

    /**
     * 通知の初期設定を行う。
     *
     * @param bundle Bundle
     * @return 通知オブジェクト
     */
    override fun notificationSettings(bundle: Bundle): NotificationCompat.Builder {

        val title = bundle.getString("title", "")
        val message = bundle.getString("message", "")

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val intent = Intent(this, BrowseActivity::class.java)
        val niftyCloudData: NiftyData? = Gson().fromJson(bundle.getString("com.nifcloud.mbaas.Data"), NiftyData::class.java)
        val icon = resources.getBitmapById(R.mipmap.app_icon)
        val uri: String = niftyCloudData?.uri ?: ""

        // With a URI, BrowseActivity receives it as the intent data; without one, the activity
        // starts with no data.
        if (uri != "") {
            intent.data = Uri.parse(uri)
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // A random request code gives each notification its own PendingIntent, so each tap carries
        // its own URI.
        val pendingIntent = PendingIntent.getActivity(this, Random().nextInt(), intent, PendingIntent.FLAG_CANCEL_CURRENT)

        // The channel ID is the one KntrNotification registers; on Android 8.0 and later, that
        // channel's sound settings apply instead of the sound set here.
        return NotificationCompat.Builder(this, KntrNotification.CHANNEL_ID_PUSH_MESSAGE)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(icon)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setVibrate(longArrayOf(500))
                .setContentIntent(pendingIntent)

    }


    /**
     * 通知をシステムにプッシュする。
     *
     * @param data Bundle
     */
    private fun sendNotification(data: Bundle?) {
        // Because of these early returns, a data-only push without a title or message never shows
        // anything.
        if (data == null) {
            return
        }
        if (!data.containsKey("message")) {
            return
        }
        if (!data.containsKey("title")) {
            return
        }

        val notificationBuilder = notificationSettings(data)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Every notification uses ID 0, so a new push replaces the one still shown instead of
        // adding another.
        notificationManager.notify(0, notificationBuilder.build())
    }

}
