/*
 * Connects a caller to PolygonDownloadService. It starts the download, listens for the service's
 * status broadcasts and for the notification's action broadcast, and reports start and finish
 * through Listener. Both receivers are registered in the constructor and stay registered until
 * unregisterReceiver is called. Progress is stored in the progress field rather than passed to the
 * listener. Whether a download is running comes from the service's shared isDownloading flag, so a
 * second start request only repeats onStartDownloading.
 */
package jp.co.belralor.android.app.kntr.domains.boundarymap.models

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.Gravity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import jp.co.belralor.android.app.kntr.R
import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog
import jp.co.belralor.android.app.kntr.traditional.lib.KntrUtil

class PolygonDownloadManager(private val context: Context, private val callback: Listener) {
    /**
     * Last percentage from a STATUS_DOWNLOADING broadcast; it starts at 0 and keeps its last value
     * after the download finishes.
     */
    var progress = 0
    private val downloadIntent = Intent(context, PolygonDownloadService::class.java)
    private val downloadReceiver = DownloadServiceReceiver()
    private val notificationReceiver = NotificationReceiver()

    init {
        // Status broadcasts use the service TAG as their action. They stay inside the app, so no
        // other app can send one.
        LocalBroadcastManager.getInstance(context).registerReceiver(
            downloadReceiver,
            IntentFilter(PolygonDownloadService.TAG)
        )

        // Registered through the context rather than LocalBroadcastManager. Any broadcast with
        // this action stops the service and reports failure.
        context.registerReceiver(
            notificationReceiver,
            IntentFilter(PolygonDownloadService.NOTIFICATION_ACTION)
        )
    }

    /**
     * Removes the download notification, which after completion stays until tapped or cancelled
     * here.
     */
    fun consumedSoraData() {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(PolygonDownloadService.NOTIFICATION_ID)
    }

    val isDownloading: Boolean
        get() = PolygonDownloadService.isDownloading

    /**
     * While a download runs, only the listener is told again. Otherwise the service is both
     * started and enqueued with the same intent.
     */
    fun startDownloadSoraData() {
        if (isDownloading) {
            callback.onStartDownloading()
            return
        }
        context.startService(downloadIntent)
        PolygonDownloadService.enqueueWork(context, downloadIntent)
    }

    /**
     * Call once when done; a second call makes Context.unregisterReceiver throw for a receiver
     * that is no longer registered.
     */
    fun unregisterReceiver() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(downloadReceiver)
        context.unregisterReceiver(notificationReceiver)
    }

    interface Listener {
        fun onStartDownloading()
        fun onFinishDownloading(success: Boolean)
    }

    inner class DownloadServiceReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val tag = intent.getStringExtra(PolygonDownloadService.KEY_RESPONSE_TAG)
            KntrLog.d("PolygonDownloadManager.onReceive:$tag")
            // A broadcast without a tag is ignored; the service sends only DownloadStatus names.
            // Saving and unzipping are ignored.
            when (enumValueOf<DownloadStatus>(tag ?: return)) {
                DownloadStatus.STATUS_STARTED -> {
                    callback.onStartDownloading()
                }
                DownloadStatus.STATUS_DOWNLOADING -> {
                    // Falls back to 0 when the broadcast carries no progress extra.
                    val p = intent.getIntExtra(PolygonDownloadService.KEY_PROGRESS_TAG, 0)
                    KntrLog.d("updateProgress : $p")
                    progress = p
                }
                DownloadStatus.STATUS_DONE -> {
                    callback.onFinishDownloading(true)
                }
                // Cancel shows a toast but leaves the notification to the service.
                DownloadStatus.STATUS_CANCEL -> {
                    callback.onFinishDownloading(false)
                    val message = context.resources.getString(R.string.downloader_toast_cancelled)
                    KntrUtil.TOAST.show(context, message, Gravity.CENTER, Gravity.CENTER)
                }
                // Unlike cancel, error also removes the notification.
                DownloadStatus.STATUS_ERROR -> {
                    callback.onFinishDownloading(false)
                    val message = context.resources.getString(R.string.downloader_toast_error)
                    KntrUtil.TOAST.show(context, message, Gravity.CENTER, Gravity.CENTER)

                    val notificationManager =
                        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    notificationManager.cancel(PolygonDownloadService.NOTIFICATION_ID)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Reports failure on every broadcast, without reading the intent.
     */
    inner class NotificationReceiver : BroadcastReceiver() {
        override fun onReceive(c: Context?, intent: Intent?) {
            KntrLog.d("stopping service...")
            c?.stopService(downloadIntent)
            callback.onFinishDownloading(false)
        }
    }
}
