/*
 * Shows a dialog explaining that a runtime permission was refused, and offers to open this app's
 * system settings page or to close. The positive button launches the app details settings screen
 * for the current package, where the user can grant the permission, while the negative button just
 * dismisses the dialog.
 */
package jp.co.belralor.android.app.kntr.domains.reports.upload.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings

import androidx.fragment.app.DialogFragment

import jp.co.belralor.android.app.kntr.R

class PermissionPromptDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)

        builder.setTitle(R.string.dialog_report_runtime_permission_error_title)
        builder.setMessage(R.string.dialog_report_runtime_permission_error_message)
        // 「設定画面」を開くボタン
        builder.setPositiveButton(R.string.dialog_report_runtime_permission_error_positive, object: DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                // The package: URI names this app, so settings opens its own details page; context
                // must be non-null here, which holds while the fragment is attached.
                intent.data = Uri.parse("package:" + context!!.packageName)
                startActivity(intent)
            }
        })
        // ダイアログを閉じるボタン
        builder.setNegativeButton(R.string.dialog_report_runtime_permission_error_negative, object: DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                dismiss()
            }
        })

        // Create the AlertDialog object and return it
        return builder.create()
    }
}
