/*
 * Holds the simple web view screen's state and sorts URLs into one of three outcomes, reporting
 * each outcome to the listener given at construction.
 */
package jp.co.belralor.android.app.kntr.domains.users.webview

import java.net.URL

import jp.co.belralor.android.app.kntr.extensions.isTop
import jp.co.belralor.android.app.kntr.extensions.shouldOpenInKntrNative
import jp.co.belralor.android.app.kntr.extensions.shouldOpenInOtherApp

class WebViewViewModel(val listener: WebViewViewModelListener) {

    interface WebViewViewModelListener {
        fun onOpenBrowser(url: String)

        fun onOpenNative(url: String)

        fun onLoad(url: String)
    }


    var defaultUrl: String? = null

    var isSinglePageViewer = false

    /**
     * Tests run in order, so a URL that matches shouldOpenInOtherApp goes to the browser even if
     * it is also native or top. URL() throws MalformedURLException on unparsable input.
     */
    fun controlUrl(urlString: String) {
        val url = URL(urlString)
        when {
            url.shouldOpenInOtherApp() -> listener.onOpenBrowser(urlString)
            url.isTop() || url.shouldOpenInKntrNative() -> listener.onOpenNative(urlString)
            else -> listener.onLoad(urlString)
        }
    }

    companion object {
        val KEY_URL = "USERS_KEY_WEB_VIEW_URL"
        val IS_SINGLE_PAGE_VIEWER = "IS_SINGLE_PAGE_VIEWER"
    }

}
