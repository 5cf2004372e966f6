/*
 * Shows the version-up notice in the browse screen. onCreateView inflates the layout,
 * onViewCreated loads a bundled HTML asset into its WebView, and onActivityCreated fills the
 * version label and wires the OK button. Closing is reported to the host activity through Callback
 * with the build's update code; the fragment does not remove itself.
 */
package jp.co.belralor.android.app.kntr.domains.web.browse.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import jp.co.belralor.android.app.kntr.BuildConfig
import jp.co.belralor.android.app.kntr.R
import jp.co.belralor.android.app.kntr.domains.web.browse.BrowseActivity

class VersionUpFragment : Fragment() {

    interface Callback {
        /**
         * アップデートダイアログが閉じられたときに通知されるコールバック
         */
        fun onCloseVersionUpDialog(updateCode: Int)
    }

    companion object {

        /**
         * Preference key under which checkAppVersion reads the stored update code.
         */
        val KEY_UPDATE_CODE = "current_app_version"
    }

    /**
     * Each view getter looks the view up again on every access and only works while the view
     * exists, since requireView throws otherwise.
     */
    val closeButton: Button
        get() = requireView().findViewById(R.id.fragment_versionup_button_ok)

    val versionText: TextView
        get() = requireView().findViewById(R.id.fragment_versionup_textview_version)

    val contentWebView: WebView
        get() = requireView().findViewById(R.id.fragment_versionup_webview)

    /**
     * Resolved on the first click; it is typed as Callback, so BrowseActivity must implement that
     * interface for this to compile.
     */
    val listener: Callback? by lazy { activity as BrowseActivity }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // setup
        versionText.text = getString(R.string.version_up_title_version, BuildConfig.VERSION_NAME)
        versionText.visibility = View.VISIBLE

        // listener
        closeButton.setOnClickListener {
            listener?.onCloseVersionUpDialog(BuildConfig.UPDATE_CODE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_version_up, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        contentWebView.loadUrl("file:///android_asset/browse/version_up_dialog_content.html")
    }
}
