/*
 * A self-configuring WebView installs KntrWebViewClient and KntrWebChromeClient with itself as
 * their listener. It then relays their page events to its own Callback and its layout bounds to
 * LayoutCallback. loadUrl and reload notify beforeLoadUrl before navigating, and goBack first asks
 * the Callback for permission. Inside a CoordinatorLayout it supplies WebViewBehavior so the page
 * lays out relative to an app bar.
 */
package jp.co.belralor.android.app.kntr.domains.web.browse.views

import android.content.Context
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import java.net.URL
import jp.co.belralor.android.app.kntr.domains.web.browse.BrowseViewModel
import jp.co.belralor.android.app.kntr.sharedmodels.AndroidVersion

class KntrWebView : EnhancedWebView, KntrWebViewClient.Callback, KntrWebChromeClient.Callback, View.OnLayoutChangeListener, CoordinatorLayout.AttachedBehavior {
    interface Callback {
        fun onPageStarted(view: WebView?, url: String?)
        fun onPageFinished(view: WebView?, url: String?)
        fun shouldOverrideUrlLoading(view: WebView?, url: String?) : Boolean
        fun onProgressChanged(view: WebView?, newProgress: Int)
        fun onPageSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?)
        fun onPageError(view: WebView?, url: String?, errorCode: Int)
        fun canGoBack(): Boolean // trueだったらapplyを続ける
        fun willGoBack()
        fun beforeLoadUrl(url: String?)
    }

    interface LayoutCallback {
        fun onLayoutChange(left: Int, top: Int, right: Int, bottom: Int)
    }

    /**
     * goBack uses this with !!, so it must be set before any back navigation.
     */
    var listener: Callback? = null
    var layoutListener: LayoutCallback? = null

    /**
     * All three constructors repeat the same setup, so a settings change must be made in each of
     * them.
     */
    constructor(context: Context) : super(context) {
        val webViewClient = KntrWebViewClient()
        webViewClient.listener = this
        this.webViewClient = webViewClient
        val chromeClient = KntrWebChromeClient()
        chromeClient.listener = this
        this.webChromeClient = chromeClient
        val webSettings = this.settings
        webSettings.javaScriptEnabled = true
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
        // mixedContentMode exists only from Lollipop (API 21), so older devices keep the WebView
        // default.
        if (AndroidVersion.isEqualOrGreaterThan(Build.VERSION_CODES.LOLLIPOP)) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        webSettings.setDomStorageEnabled(true)
        // Pages are always fetched from the network rather than the HTTP cache.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.setUserAgentString(BrowseViewModel(null).userAgent)

        // Registers this view as its own layout listener so that its new bounds reach
        // layoutListener after each layout.
        addOnLayoutChangeListener(this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val webViewClient = KntrWebViewClient()
        webViewClient.listener = this
        this.webViewClient = webViewClient
        val chromeClient = KntrWebChromeClient()
        chromeClient.listener = this
        this.webChromeClient = chromeClient
        val webSettings = this.settings
        webSettings.javaScriptEnabled = true
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
        if (AndroidVersion.isEqualOrGreaterThan(Build.VERSION_CODES.LOLLIPOP)) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        webSettings.setDomStorageEnabled(true)
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.setUserAgentString(BrowseViewModel(null).userAgent)

        addOnLayoutChangeListener(this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val webViewClient = KntrWebViewClient()
        webViewClient.listener = this
        this.webViewClient = webViewClient
        val chromeClient = KntrWebChromeClient()
        chromeClient.listener = this
        this.webChromeClient = chromeClient
        val webSettings = this.settings
        webSettings.javaScriptEnabled = true
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
        if (AndroidVersion.isEqualOrGreaterThan(Build.VERSION_CODES.LOLLIPOP)) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        webSettings.setDomStorageEnabled(true)
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.setUserAgentString(BrowseViewModel(null).userAgent)

        addOnLayoutChangeListener(this)
    }

    /**
     * WebView用のBehaviorを提供する
     */
    override fun getBehavior(): CoordinatorLayout.Behavior<*> {
        // Each call builds a fresh behavior, so no state is kept between calls.
        return WebViewBehavior(this.context, null)
    }

    /**
     * Only the new bounds are forwarded; the old ones are dropped.
     */
    override fun onLayoutChange(view: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        layoutListener?.onLayoutChange(left, top, right, bottom)
    }

    /**
     * The listener hears the URL before navigation begins, and loadUrl(URL) also passes through
     * here.
     */
    override fun loadUrl(url: String) {
        listener?.beforeLoadUrl(url)
        super.loadUrl(url)
    }

    fun loadUrl(url: URL?) {
        // A null URL is ignored without any callback.
        if (url == null) return
        this.loadUrl(url.toString())
    }

    override fun reload() {
        // Passes the current url, which can be null if nothing has loaded yet.
        listener?.beforeLoadUrl(this.url)
        super.reload()
    }

    override fun goBack() {
        // willGoBack and the actual back navigation happen only when canGoBack returns true; a
        // null listener makes !! throw.
        if ((listener?.canGoBack())!!) {
            listener?.willGoBack()
            super.goBack()
        }
    }

    /**
     * The favicon is not passed on because Callback.onPageStarted has no parameter for it.
     */
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        listener?.onPageStarted(view, url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        listener?.onPageFinished(view, url)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // With no listener the result is false, so the WebView loads the URL itself.
        return listener?.shouldOverrideUrlLoading(view, url) ?: false
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        listener?.onProgressChanged(view, newProgress)
    }

    override fun onPageSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        listener?.onPageSslError(view, handler, error)
    }

    override fun onPageError(view: WebView?, url: String?, errorCode: Int) {
        listener?.onPageError(view, url, errorCode)
    }
}
