/*
 * Builds a cancelable alert dialog whose Japanese title and message set out the limits of offline
 * mode, with a single OK button.
 */
package jp.co.belralor.android.app.kntr.domains.offline.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment

class OfflineTutorialFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val alertDialogBuilder = AlertDialog.Builder(activity)
            .setTitle("オフラインモードに切替えました")
            .setMessage(
                "オフラインモード中の国盗りは、600国/6000空の初回攻略のみが可能です。\n" +
                "\n" +
                "「鷹の出現」「開催中キャンペーンのスポット攻略やイベント発生」「民の獲得」" +
                "「自国イベントの発生（娘、婆、年貢、金山、絵巻）」「距離の獲得」など、その他一切が反映されません。\n" +
                "\n" +
                "※民獲得の起点にもなりません\n"
            )
            .setPositiveButton("OK", object : DialogInterface.OnClickListener {
                // Calls the DialogFragment's dismiss, so the fragment is removed along with its
                // dialog.
                override fun onClick(di: DialogInterface, i: Int) = dismiss()
            })
            .setCancelable(true)
        return alertDialogBuilder.create()
    }
}
