/*
 * Shows the offline feature's status messages as Android toasts and keeps one shared toast. Nearly
 * every method cancels the toast that is showing before it creates and shows a new one, so
 * successive messages replace each other instead of queuing. Texts come from string resources, and
 * some are formatted with an interval or a marker description. sendUnsentLogs is the exception:
 * when its result is false it does nothing.
 */
package jp.co.belralor.android.app.kntr.domains.offline.models

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import app.map.control.marker.MarkerItem
import jp.co.belralor.android.app.kntr.App
import jp.co.belralor.android.app.kntr.R

object OfflineToastManager {
    /**
     * Holds the most recently shown toast so the next call can cancel it. It stays null until the
     * first message is shown.
     */
    var toast: Toast? = null

    /**
     * The constant passed in decides which of the three history-point messages setMarker shows.
     */
    enum class MarkerStatus(val status: String) {
        // オフライン登録に失敗したマーカー
        OFFLINE_HISTORY_POINT_NG("offline_history_point_ng"),

        // オフライン登録できたマーカー
        OFFLINE_HISTORY_POINT_OK("offline_history_point_ok"),

        // オフライン登録アップ済みのマーカー
        OFFLINE_HISTORY_POINT_REFLECTED("offline_history_point_reflected")
    }

    fun checkInterval(interval: Long) {
        // The interval is the format argument of the offline_kntr_timer_ng string.
        val message: String = App.context.resources.getString(R.string.offline_kntr_timer_ng, interval)

        if (toast != null) {
            toast!!.cancel()
        }

        toast = Toast.makeText(App.context, message, Toast.LENGTH_LONG)
        toast!!.show()
    }

    fun failToGetUserToken() {
        if (toast != null) {
            toast!!.cancel()
        }

        val message: String = App.context.resources.getString(R.string.offline_usertoken_not)
        toast = Toast.makeText(App.context, message, Toast.LENGTH_LONG)
        toast!!.show()
    }

    fun sendToSqs() {
        val message: String = App.context.resources.getString(R.string.offline_kntr_sending)

        if (toast != null) {
            toast!!.cancel()
        }

        toast = Toast.makeText(App.context, message, Toast.LENGTH_LONG)
        toast!!.show()
    }

    fun sendLogs(result: Boolean) {
        if (toast != null) {
            toast!!.cancel()
        }

        // The toast is created with empty text, and its text is then set from the result: true
        // shows offline_kntr_sent_ok and false shows offline_kntr_sent_ng.
        toast = Toast.makeText(App.context, "", Toast.LENGTH_LONG)
        if (result) {
            toast!!.setText(App.context.resources.getString(R.string.offline_kntr_sent_ok))
        } else {
            toast!!.setText(App.context.resources.getString(R.string.offline_kntr_sent_ng))
        }

        toast!!.show()
    }

    fun sendUnsentLogs(result: Boolean) {
        // A false result returns without changing or cancelling the current toast.
        if (result) {
            if (toast != null) {
                toast!!.cancel()
            }

            val inflater: LayoutInflater = App
                    .context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // The custom toast_view layout is inflated with no parent and becomes the view of the
            // new toast.
            val layout: View = inflater.inflate(R.layout.toast_view, null)
            val message: String = App.context.resources.getString(R.string.offline_kntr_unsent_ok)
            // Messages longer than 15 characters show for LENGTH_LONG. A 16-character message
            // shows long, and a 15-character one shows for LENGTH_SHORT.
            val length: Int = when (message.length > 15) {
                true -> Toast.LENGTH_LONG
                false -> Toast.LENGTH_SHORT
            }
            val newToast: Toast = Toast(App.context)

            with (newToast) {
                setView(layout)
                setText(message)
                duration = length
                show()
            }

            // The new toast is stored only after it is shown, so a later call can cancel it.
            toast = newToast
        }
    }

    fun setMarker(markerItem: MarkerItem, marker: MarkerStatus) {
        if (toast != null) {
            toast!!.cancel()
        }

        // The when covers all three statuses, and each status formats its string with the marker's
        // description.
        val message: String = when (marker) {
            MarkerStatus.OFFLINE_HISTORY_POINT_OK -> App.context.getString(R.string.offline_history_point_sent, markerItem.description)
            MarkerStatus.OFFLINE_HISTORY_POINT_NG -> App.context.getString(R.string.offline_history_point_failed, markerItem.description)
            MarkerStatus.OFFLINE_HISTORY_POINT_REFLECTED -> App.context.getString(R.string.offline_history_point_reflected, markerItem.description)
        }

        toast = Toast.makeText(App.context, message, Toast.LENGTH_LONG)
        toast!!.show()
    }
}
