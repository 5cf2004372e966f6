package jp.co.belralor.android.app.kntr.domains.reports.upload.dialogs

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import jp.co.belralor.android.app.kntr.R
import jp.co.belralor.android.app.kntr.domains.reports.upload.ReportUploadActivity

/**
 * Shows the "title" and "message" arguments. OK reports the target request code with RESULT_OK
 * to the activity; cancel only closes the dialog.
 */
class SimpleOkCancelDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(activity)
            .setTitle(arguments?.getString("title"))
            .setMessage(arguments?.getString("message"))
            .setPositiveButton(R.string.dialog_report_ok) { _, _ ->
                (activity as ReportUploadActivity).onActivityResult(targetRequestCode, Activity.RESULT_OK, null)
            }
            .setNegativeButton(R.string.dialog_report_cancel, null)
            .create()
    }
}
