/*
 * Shows a two-item list dialog asking for confirmation; picking the first item finishes the
 * hosting activity, and picking the second only closes the dialog.
 */
package jp.co.belralor.android.app.kntr.domains.web.browse.views

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

class FinishAppDialogFragment: DialogFragment() {
    val optionList = arrayOf("はい", "いいえ")

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle("アプリを終了しても、よろしいですか？").setItems(optionList) { _, which ->
            if (which == 0) activity?.finish() else {}
        }
        return builder.create()
    }
}
