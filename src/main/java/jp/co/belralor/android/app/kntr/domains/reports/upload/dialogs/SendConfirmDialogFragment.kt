package jp.co.belralor.android.app.kntr.domains.reports.upload.dialogs

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import jp.co.belralor.android.app.kntr.R
import jp.co.belralor.android.app.kntr.domains.reports.upload.ReportUploadActivity

/**
 * Confirms the send. OK reports the target request code with RESULT_OK to the activity, which
 * sends the report; cancel only closes the dialog.
 */
class SendConfirmDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(activity)
            .setTitle(R.string.dialog_send_confirm_title)
            .setMessage(R.string.dialog_send_confirm_message)
            .setPositiveButton(R.string.dialog_send_confirm_positive) { _, _ ->
                (activity as ReportUploadActivity).onActivityResult(targetRequestCode, Activity.RESULT_OK, null)
            }
            .setNegativeButton(R.string.dialog_report_cancel, null)
            .create()
    }
}
