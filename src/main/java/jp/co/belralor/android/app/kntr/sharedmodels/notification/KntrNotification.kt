/*
 * Registers the app's notification channel groups and channels with the system, so that
 * notifications posted under CHANNEL_ID_PUSH_MESSAGE or CHANNEL_ID_SERVICE have a channel to go
 * into. MyFcmListenerService builds its notifications on CHANNEL_ID_PUSH_MESSAGE, so
 * createNotificationChannel must run before such a post on Android 8.0 or later, because the
 * system does not show notifications for a channel that does not exist.
 */
package jp.co.belralor.android.app.kntr.sharedmodels.notification

import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context
import android.os.Build

class KntrNotification {
    companion object {
        // チャンネルID
        const val CHANNEL_ID_SERVICE: String = "notification_service"
        const val CHANNEL_ID_PUSH_MESSAGE: String = "notification_push_message"
        // 通知グループID
        const val GROUP_ID_SYSTEM: String = "notification_group_system"
        const val GROUP_ID_PUSH: String = "notification_group_push"

        /**
         * Creates two groups with one channel each: push at high importance, and service at low
         * importance with no badge and no sound. Channels exist only from API 26 (O), so on older
         * versions this does nothing.
         */
        fun createNotificationChannel(context: Context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // NotificationManager を取得
                context
                    .getSystemService(NotificationManager::class.java)
                    ?.let { notificationManager ->
                        // 通知チャンネルグループ
                        val channelGroup = NotificationChannelGroup(
                            GROUP_ID_PUSH,
                            "プッシュ通知"
                        )
                        // 通知チャンネルグループ登録
                        notificationManager.createNotificationChannelGroup(channelGroup)

                        // 通知チャンネル登録
                        val pushChannel = NotificationChannel(
                            CHANNEL_ID_PUSH_MESSAGE,
                            "お知らせ",
                            NotificationManager.IMPORTANCE_HIGH
                        )
                        // The group is set before registration because the channel is registered
                        // with the settings it holds at that moment.
                        pushChannel.group = channelGroup.id
                        notificationManager.createNotificationChannel(pushChannel)

                        // 通知チャンネルグループ
                        val serviceChannelGroup = NotificationChannelGroup(
                            GROUP_ID_SYSTEM,
                            "アプリ動作"
                        )
                        // 通知チャンネルグループ登録
                        notificationManager.createNotificationChannelGroup(serviceChannelGroup)

                        // 通知チャンネル登録
                        val serviceChannel = NotificationChannel(
                            CHANNEL_ID_SERVICE,
                            "サービス起動",
                            NotificationManager.IMPORTANCE_LOW
                        )
                        // Passing null to setSound makes the service channel silent, and
                        // setShowBadge(false) keeps it off the launcher icon badge.
                        serviceChannel.apply {
                            setShowBadge(false)
                            setSound(null, null)
                            group = serviceChannelGroup.id
                        }
                        // If a channel with this ID already exists, the system keeps the
                        // importance and sound it already has, so changes to the values above do
                        // not reach such devices.
                        notificationManager.createNotificationChannel(serviceChannel)
                    }
            }

        }
    }
}
