/*
 * Downloads polygon data as a JobIntentService job and reflects each downloader status in a
 * notification and an in-app broadcast. enqueueWork queues the job. onHandleWork goes foreground,
 * sets the companion flag isDownloading and hands downloader.call a callback. For each status, the
 * callback builds a fresh notification, posts it and then broadcasts the status name and progress.
 * The done, cancel and error branches clear the flag and leave foreground mode, while
 * onTaskRemoved and onDestroy read that flag to cancel a download still running.
 */
package jp.co.belralor.android.app.kntr.domains.boundarymap.models

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.JobIntentService
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import jp.co.belralor.android.app.kntr.App
import jp.co.belralor.android.app.kntr.domains.boundarymap.BoundaryMapActivity
import jp.co.belralor.android.app.kntr.domains.boundarymap.models.api.SoraPolygonByZipApi
import jp.co.belralor.android.app.kntr.domains.web.browse.BrowseActivity
import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog

/**
 * Runs the polygon download as foreground work. Each status updates the notification under
 * NOTIFICATION_ID and is rebroadcast inside the app with TAG as the action.
 */
class PolygonDownloadService : JobIntentService() {
  val downloader = SoraPolygonByZipApi()
  /**
   * Lazy because a service's field initializers run before it has a usable Context, so the lookup
   * waits until first use.
   */
  val manager by lazy { getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager }


  /**
   * Receivers registered for action TAG get the status as its enum name string under
   * KEY_RESPONSE_TAG and the progress under KEY_PROGRESS_TAG, which is 0 unless a value is passed.
   */
  private fun broadcast(status: DownloadStatus, progress: Int = 0){
    val intent = Intent(TAG)
    intent.putExtra(KEY_RESPONSE_TAG, status.name)
    intent.putExtra(KEY_PROGRESS_TAG, progress)
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
  }

  /**
   * Runs when the app's task is removed; unlike onDestroy, it also clears the notification.
   */
  override fun onTaskRemoved(rootIntent: Intent?) {
    KntrLog.d("onTaskRemoved")
    if(isDownloading){
      downloader.cancel()
      isDownloading = false
      manager.cancel(NOTIFICATION_ID)
    }
  }

  override fun onDestroy() {
    if(isDownloading){
      downloader.cancel()
      isDownloading = false
    }
    super.onDestroy()
  }

  override fun onHandleWork(intent: Intent) {
    val notification = DownloadNotification(this, "notification_service")
    startForeground(NOTIFICATION_ID, notification.generate())

    // Set before the download starts so onTaskRemoved and onDestroy can cancel it.
    isDownloading = true
    this.downloader.call { status, progress ->
      val notification = DownloadNotification(this, "notification_service")
      when (status){
        DownloadStatus.STATUS_STARTED -> {
          // Tapping an in-progress notification sends a broadcast with action NOTIFICATION_ACTION,
          // and FLAG_ONE_SHOT lets that PendingIntent fire only once.
          notification.setContentIntent(PendingIntent.getBroadcast(this, 0, Intent(NOTIFICATION_ACTION), PendingIntent.FLAG_ONE_SHOT))
          manager.notify(NOTIFICATION_ID, notification.generate())
        }
        DownloadStatus.STATUS_DOWNLOADING -> {
          notification.setContentIntent(PendingIntent.getBroadcast(this, 0, Intent(NOTIFICATION_ACTION), PendingIntent.FLAG_ONE_SHOT))
          manager.notify(NOTIFICATION_ID, notification.setModeDownloading(progress).generate())
        }
        DownloadStatus.STATUS_SAVING -> {
          notification.setContentIntent(PendingIntent.getBroadcast(this, 0, Intent(NOTIFICATION_ACTION), PendingIntent.FLAG_ONE_SHOT))
          manager.notify(NOTIFICATION_ID, notification.setModeSaving().generate())
        }
        DownloadStatus.STATUS_UNZIPPING-> {
          notification.setContentIntent(PendingIntent.getBroadcast(this, 0, Intent(NOTIFICATION_ACTION), PendingIntent.FLAG_ONE_SHOT))
          manager.notify(NOTIFICATION_ID, notification.setModeUnzipping().generate())
        }
        DownloadStatus.STATUS_DONE -> {
          //終了
          isDownloading = false
          // stopForeground(true) removes the ongoing notification, so the notify below reposts
          // under the same ID as an ordinary notification that stays after the service stops.
          stopForeground(true)
          // Tapping the done notification opens BoundaryMapActivity on top of BrowseActivity, with
          // the clear-task flag dropping whatever task was there.
          val activities = arrayOf(Intent(this, BrowseActivity::class.java).apply { flags = Intent.FLAG_ACTIVITY_CLEAR_TASK }, Intent(this, BoundaryMapActivity::class.java))
          notification.setContentIntent(PendingIntent.getActivities(App.context, 0, activities, PendingIntent.FLAG_ONE_SHOT))
          manager.notify(NOTIFICATION_ID, notification.setModeDone().generate())
        }
        DownloadStatus.STATUS_CANCEL -> {
          //終了
          isDownloading = false
          stopForeground(true)
        }
        DownloadStatus.STATUS_ERROR -> {
          isDownloading = false
          stopForeground(true)
          notification.setContentIntent(PendingIntent.getBroadcast(this, 0, Intent(NOTIFICATION_ACTION), PendingIntent.FLAG_ONE_SHOT))
          manager.notify(NOTIFICATION_ID, notification.setModeError().generate())
        }
      }
      broadcast(status, progress)
    }
  }

  companion object {
    val TAG = "PolygonDownloadService"
    val KEY_RESPONSE_TAG = "KEY_RESPONSE_TAG"
    val KEY_PROGRESS_TAG = "KEY_PROGRESS_TAG"
    val NOTIFICATION_ACTION = "notif_tap"
    /**
     * One fixed ID makes each status replace the previous notification instead of adding another.
     */
    val NOTIFICATION_ID = 999

    /**
     * Lives in the companion, so every instance shares it and other code can read it.
     */
    var isDownloading: Boolean = false

    /**
     * JobIntentService needs the same job ID on every enqueue for this class.
     */
    private val JOB_ID = 1

    fun enqueueWork(context: Context, work: Intent) {
      JobIntentService.enqueueWork(context, PolygonDownloadService::class.java, JOB_ID, work)
    }
  }

}
