/*
 * Supplies a WebViewActivity with a KntrWebView callback and two helpers that stop the page and
 * then leave it, either by finishing the activity with RESULT_OK or by handing a URL to another
 * app. Most callback hooks do nothing. On each page start the URL goes to the activity's
 * viewModel.controlUrl. When that step is skipped or throws MalformedURLException, the activity's
 * webView stops loading.
 */
package jp.co.belralor.android.app.kntr.domains.users.webview.handlers

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebView
import java.net.MalformedURLException

import jp.co.belralor.android.app.kntr.domains.users.webview.WebViewActivity
import jp.co.belralor.android.app.kntr.domains.web.browse.views.KntrWebView
import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog

fun WebViewActivity.simpleWebViewEventListener() = object : KntrWebView.Callback {
    override fun canGoBack(): Boolean = true
    override fun willGoBack() {}

    // Returning false lets the WebView load every URL itself, so the filtering happens afterwards
    // in onPageStarted.
    override fun shouldOverrideUrlLoading(
        view: WebView?,
        url: String?
    ): Boolean = false

    override fun beforeLoadUrl(url: String?) {}

    override fun onPageStarted(view: WebView?, url: String?) {
        KntrLog.d("Page start : URL : $url")

        if (url != null) {
            // In single-page viewer mode only the default URL is passed to controlUrl. Any other
            // URL, a null one, or one that java.net.URL cannot read (tel:, about:blank)
            // stops loading so the view stays on that page.
            if (!viewModel.isSinglePageViewer || url == viewModel.defaultUrl) {
                try {
                    viewModel.controlUrl(url)
                    // Returning here skips the stopLoading below, so a page keeps loading only
                    // when controlUrl completes without throwing.
                    return
                } catch (e: MalformedURLException) {
                    KntrLog.printStackTrace(e)
                }
            }
        }

        // The default URL is an exact string match, so a trailing slash or extra path does not
        // match it.
        webView.stopLoading()
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {}

    override fun onPageSslError(
        view: WebView?,
        handler: SslErrorHandler?,
        error: SslError?
    ) {
        KntrLog.printStackTrace(Throwable("onPageSslError $error"))
    }

    override fun onPageError(view: WebView?, url: String?, errorCode: Int) {}

    override fun onPageFinished(view: WebView?, url: String?) {}
}

fun WebViewActivity.finishWebView() {
    webView.stopLoading()
    // The result is set before finish so that the caller receives RESULT_OK.
    setResult(Activity.RESULT_OK)
    finish()
}

fun WebViewActivity.openInBrowser(url: String) {
    webView.stopLoading()
    val uri = Uri.parse(url)
    startActivity(Intent(Intent.ACTION_VIEW, uri))
}
