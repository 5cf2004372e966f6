package jp.co.belralor.android.app.kntr.domains.reports.upload.dialogs

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import jp.co.belralor.android.app.kntr.R
import jp.co.belralor.android.app.kntr.domains.reports.upload.ReportUploadActivity

/**
 * Asks before the report screen closes. Yes reports the target request code to the activity,
 * which closes it; No only closes the dialog.
 */
class CancelPromptDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(activity)
            .setTitle(R.string.dialog_cancel_title)
            .setMessage(R.string.dialog_cancel_message)
            .setPositiveButton(R.string.dialog_report_yes) { _, _ ->
                (activity as ReportUploadActivity).onActivityResult(targetRequestCode, Activity.RESULT_OK, null)
            }
            .setNegativeButton(R.string.dialog_report_no, null)
            .create()
    }
}
