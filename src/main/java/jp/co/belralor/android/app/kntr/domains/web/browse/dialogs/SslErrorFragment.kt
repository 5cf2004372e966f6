/*
 * Builds a dialog with a title and a tappable link to SSL help, plus a close button. It is laid
 * out in code with no layout file.
 */
package jp.co.belralor.android.app.kntr.domains.web.browse.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import jp.co.belralor.android.app.kntr.R

class SslErrorFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val titleText = TextView(activity).apply {
            setText(R.string.ssl_error_information)
            setTextColor(Color.BLACK)
            textSize = 18f
        }

        val urlText = TextView(activity).apply {
            // The anchor is parsed in legacy HTML mode. LinkMovementMethod, set below, makes it
            // open when tapped.
            text = HtmlCompat.fromHtml("<a href=\"https://support.example/info/3960\">https://support.example/info/3960</a>", HtmlCompat.FROM_HTML_MODE_LEGACY)
            setLinkTextColor(Color.BLUE)
            textSize = 16f
            // Tapping the link text also dismisses the dialog.
            setOnClickListener {
                dismiss()
            }
            movementMethod = LinkMovementMethod.getInstance()

        }

        val layout = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            // These padding values are raw pixels, not dp.
            setPadding(20, 30, 20, 5)
            addView(titleText)
            addView(urlText)
        }

        // The negative button, a back press and an outside touch all close the dialog.
        return AlertDialog.Builder(activity)
                .setView(layout)
                .setNegativeButton(R.string.dialog_close) {dialog, _ ->
                    dismiss()
                }
                .setCancelable(true)
                .create()

    }
}
