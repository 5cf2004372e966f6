/*
 * Shows the offline help page by inflating offline_help and loading a bundled HTML asset into its
 * WebView, with a close button that pops the host activity's back stack.
 */
package jp.co.belralor.android.app.kntr.domains.offline.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import jp.co.belralor.android.app.kntr.R

class OfflineHelpFragment : Fragment() {

    /**
     * Stored in onCreateView so that onViewCreated can look up child views, and stays null until
     * inflation.
     */
    var rootView: View? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        this.rootView = inflater.inflate(R.layout.offline_help, container, false)
        return this.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pops the activity's top back-stack entry, so closing removes this page only when it was
        // added to the back stack.
        rootView?.findViewById<ImageButton>(R.id.offline_help_close_button)
                ?.setOnClickListener({ activity?.supportFragmentManager?.popBackStack() })

        rootView?.findViewById<WebView>(R.id.offline_help_webview)
                ?.loadUrl("file:///android_asset/offline/help_offline.html")
    }
}
