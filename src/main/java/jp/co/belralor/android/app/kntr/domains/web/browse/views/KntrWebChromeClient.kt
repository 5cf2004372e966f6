/*
 * Forwards each WebView page-load progress update to the optional listener; with no listener set,
 * updates are dropped.
 */
package jp.co.belralor.android.app.kntr.domains.web.browse.views

import android.webkit.WebChromeClient
import android.webkit.WebView

class KntrWebChromeClient : WebChromeClient() {

    interface Callback {
        fun onProgressChanged(view: WebView?, newProgress: Int)
    }

    var listener: Callback? = null

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        listener?.onProgressChanged(view, newProgress)
    }
}
