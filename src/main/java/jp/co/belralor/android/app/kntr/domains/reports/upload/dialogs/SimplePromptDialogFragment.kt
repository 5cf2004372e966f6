package jp.co.belralor.android.app.kntr.domains.reports.upload.dialogs

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import jp.co.belralor.android.app.kntr.R
import jp.co.belralor.android.app.kntr.domains.reports.upload.ReportUploadActivity

/**
 * Shows the "title" and "message" arguments with one OK button. In "dismissMode" 0 OK only closes
 * the dialog. In dismissMode 1 it can't be cancelled, and OK reports the target request code to
 * the activity, which closes the screen.
 */
class SimplePromptDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val closesActivity = arguments?.getInt("dismissMode") == 1
        isCancelable = !closesActivity
        return AlertDialog.Builder(activity)
            .setTitle(arguments?.getString("title"))
            .setMessage(arguments?.getString("message"))
            .setPositiveButton(R.string.dialog_report_ok) { _, _ ->
                if (closesActivity) {
                    (activity as ReportUploadActivity).onActivityResult(targetRequestCode, Activity.RESULT_OK, null)
                }
            }
            .create()
    }
}
