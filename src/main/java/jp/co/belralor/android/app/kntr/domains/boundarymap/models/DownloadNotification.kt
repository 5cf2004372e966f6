/*
 * Builds the ongoing notification for the polygon download, starting as "preparing" with an
 * indeterminate bar. Each setMode method changes the title and progress on the same builder and
 * returns it, so calls chain before generate() builds the Notification. Done and error make it
 * dismissable and cancelled on tap. Modes that set no text keep the text from the mode before.
 */
package jp.co.belralor.android.app.kntr.domains.boundarymap.models

import android.app.Notification
import android.content.Context
import android.os.Build
import jp.co.belralor.android.app.kntr.R

class DownloadNotification(val context: Context, channelId: String) :
    Notification.Builder(context, channelId) {

    init {
        // The channel id is set again only on Android O and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setChannelId(channelId)
        }

        setSmallIcon(R.drawable.ic_notification)
        setContentTitle(getString(R.string.downloader_notification_title_preparing))
        setContentText(getString(R.string.downloader_notification_text_taptocancel))
        setOngoing(true)
        // Max 0 with indeterminate true shows a spinning bar with no percentage.
        setProgress(0, 0, true)
    }

    private fun getString(id: Int): String {
        return context.resources.getString(id)
    }

    fun generate(): Notification {
        return build()
    }

    fun setModeDone(): DownloadNotification {
        setContentTitle(getString(R.string.downloader_notification_title_complete))
        setContentText(getString(R.string.downloader_notification_text_taptolook))
        setProgress(0, 0, false)
        setOngoing(false)
        setAutoCancel(true)
        return this
    }

    /**
     * progress is a percentage of a max of 100; for example, 40 fills the bar to 40%.
     */
    fun setModeDownloading(progress: Int): DownloadNotification {
        setContentTitle(getString(R.string.downloader_notification_title_downloading))
        setProgress(100, progress, false)
        return this
    }

    fun setModeError(): DownloadNotification {
        setContentTitle(getString(R.string.downloader_notification_title_error))
        setContentText(getString(R.string.downloader_notification_text_error))
        setProgress(0, 0, false)
        setOngoing(false)
        setAutoCancel(true)
        return this
    }

    /**
     * Saving and unzipping go back to an indeterminate bar.
     */
    fun setModeSaving(): DownloadNotification {
        setContentTitle(getString(R.string.downloader_notification_title_saving))
        setProgress(0, 0, true)
        return this
    }

    fun setModeUnzipping(): DownloadNotification {
        setContentTitle(getString(R.string.downloader_notification_title_expanding))
        setProgress(0, 0, true)
        return this
    }
}
