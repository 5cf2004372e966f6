/*
 * Shows a one-button explanatory dialog with a title and a message. When the dialog is dismissed,
 * it stores false under the key "winter2014ShouldShowInitPrompt" in the app's default shared
 * preferences.
 */
package jp.co.belralor.android.app.kntr.domains.reports.upload.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager

import jp.co.belralor.android.app.kntr.R

/**
 * Explains the report screen on first use. Once dismissed it is not shown again.
 */
class InitialPromptDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(activity)
            .setTitle(R.string.dialog_init_prompt_title)
            .setMessage(R.string.dialog_init_prompt_message)
            .setPositiveButton(R.string.dialog_report_ok, null)
            .create()
    }

    /**
     * onDismiss runs after OK, back or an outside tap, so the flag is written whichever way the
     * dialog closes; apply saves it asynchronously.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        PreferenceManager.getDefaultSharedPreferences(requireContext()).edit()
            .putBoolean("winter2014ShouldShowInitPrompt", false).apply()
    }
}
