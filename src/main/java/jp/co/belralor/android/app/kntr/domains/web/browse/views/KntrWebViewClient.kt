/*
 * A WebViewClient reports page events to a single Callback, which KntrWebView fills with itself.
 * Both onReceivedError overloads end in one onPageError call, and failures are reported only for
 * the main frame. Both shouldOverrideUrlLoading overloads end in the string version, which asks
 * the listener. HTTP auth challenges are answered with fixed credentials only for COOKIE_HOST and
 * its subdomains, and all other challenges are cancelled.
 */
package jp.co.belralor.android.app.kntr.domains.web.browse.views

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import jp.co.belralor.android.app.kntr.sharedmodels.KntrEndPoint
import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog

/**
 * WebViewのイベントをCallbackへ通知する
 */
class KntrWebViewClient : WebViewClient() {
    interface Callback {
        fun onPageFinished(view: WebView?, url: String?)
        fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?)
        fun onPageError(view: WebView?, url: String?, errorCode: Int)
        fun shouldOverrideUrlLoading(view: WebView?, url: String?) : Boolean
        fun onPageSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?)
    }

    var listener: Callback? = null

    override fun onPageFinished(view: WebView?, url: String?) {
        listener?.onPageFinished(view, url)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        listener?.onPageStarted(view, url, favicon)
    }

    /**
     * The request-based overload also reaches the listener through this method.
     */
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        listener?.onPageError(view, failingUrl, errorCode)
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        if (request != null) {
            // Every failure is logged, including those for subresources such as images or scripts.
            KntrLog.d("Loading Error. URL:${request.url} , errCode: ${error?.errorCode} , mainFrame:${request.isForMainFrame}, desc:${error?.description} reqHead:${request.requestHeaders}")
        }

        // A failed subresource request is logged but not reported, so the listener only hears
        // about page-level failures.
        if (request == null || !request.isForMainFrame) {
            return
        }
        // A null error is reported as code 0.
        onReceivedError(view, error?.errorCode ?: 0, error?.description?.toString(), request.url?.toString())
    }

    override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) {
        // The credentials are for the game's own hosts only; any other host is refused.
        if (host != null && (host == KntrEndPoint.COOKIE_HOST || host.endsWith(".${KntrEndPoint.COOKIE_HOST}"))) {
            // Used for example.com or for any host ending in .example.com when COOKIE_HOST is
            // example.com; a host like myexample.com falls to cancel.
            handler?.proceed("YOUR_HTTP_AUTH_USER","YOUR_HTTP_AUTH_PASSWORD")
        } else {
            handler?.cancel()
        }
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        // The listener gets the handler first; the base WebViewClient implementation then cancels
        // the load.
        listener?.onPageSslError(view, handler, error)
        super.onReceivedSslError(view, handler, error)
    }

    @TargetApi(Build.VERSION_CODES.N)
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // A null request is not overridden, so the WebView loads as usual.
        if (request == null) {
            return false
        }
        return shouldOverrideUrlLoading(view, request.url.toString())
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?) : Boolean {
        // With no listener the result is false and the WebView handles the URL.
        return listener?.shouldOverrideUrlLoading(view, url) ?: false
    }
}
