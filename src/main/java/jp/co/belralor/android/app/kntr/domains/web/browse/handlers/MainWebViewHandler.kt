/*
 * Connects BrowseActivity's WebView to the app: fixed navigation buttons, a KntrWebView.Callback
 * for page lifecycle and link routing, and loadPage for loading with the native token set in a
 * cookie. Page events share state on viewModel. onPageStarted sets isLoading and deactivates the
 * footer, and the next onPageFinished uses that flag to recompute canMoveOtherPageOnApp and the
 * drawer lock, clears it, then reactivates the footer. Callback URLs are cut off in onPageStarted
 * and resolved through kntrCallback and getNextUrl.
 */
package jp.co.belralor.android.app.kntr.domains.web.browse.handlers

import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.view.View
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebView
import androidx.drawerlayout.widget.DrawerLayout
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import jp.co.belralor.android.app.kntr.domains.settings.configure.ConfigureActivity
import jp.co.belralor.android.app.kntr.domains.web.browse.BrowseActivity
import jp.co.belralor.android.app.kntr.domains.web.browse.dialogs.SslErrorFragment
import jp.co.belralor.android.app.kntr.domains.web.browse.views.KntrWebView
import jp.co.belralor.android.app.kntr.extensions.canMoveOtherPageOnApp
import jp.co.belralor.android.app.kntr.extensions.getBoundaryMapData
import jp.co.belralor.android.app.kntr.extensions.isBoundaryMap
import jp.co.belralor.android.app.kntr.extensions.shouldHideFooter
import jp.co.belralor.android.app.kntr.extensions.shouldHideKntrButton
import jp.co.belralor.android.app.kntr.extensions.shouldOpenInKntrNative
import jp.co.belralor.android.app.kntr.extensions.shouldOpenInOtherApp
import jp.co.belralor.android.app.kntr.extensions.toUrlSafely
import jp.co.belralor.android.app.kntr.App
import jp.co.belralor.android.app.kntr.sharedmodels.CookieStorage
import jp.co.belralor.android.app.kntr.sharedmodels.KntrEndPoint
import jp.co.belralor.android.app.kntr.sharedmodels.User
import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog
import jp.co.belralor.android.app.kntr.traditional.lib.KntrUtil

/**
 * ログイン状態のデバッグ情報をログに出力する。トークンと Cookie は値を出さず、有無だけを出す。
 * @param url ログに出力する url 。
 */
fun BrowseActivity.debugLogger(url: String?) {
    KntrLog.d("[LoginDebug] url: $url")
    KntrLog.d("[LoginDebug] NativeToken: ${User.userToken.isNotEmpty()}")

    // getCookie gives null when no cookie is stored for the URL; the fallback to an empty string
    // turns that into a logged false.
    val hostCookie = CookieManager.getInstance().getCookie("https://${KntrEndPoint.HOST}/") ?: ""
    KntrLog.d("[LoginDebug] cookie https://${KntrEndPoint.HOST}/: ${hostCookie.isNotEmpty()}")

    // COOKIE_HOST is joined with no scheme prefix, unlike HOST above.
    val cookieHostCookie = CookieManager.getInstance().getCookie("${KntrEndPoint.COOKIE_HOST}/") ?: ""
    KntrLog.d("[LoginDebug] cookie ${KntrEndPoint.COOKIE_HOST}/: ${cookieHostCookie.isNotEmpty()}")

    val cookieNativeToken = CookieStorage.get(User.CK_KEY_NATIVE_TOKEN)
    KntrLog.d("[LoginDebug] cookie https://${KntrEndPoint.HOST}): ${cookieNativeToken.isNotEmpty()}")

    // The two token flags are also passed to KntrLog.setString under fixed keys, next to the debug
    // lines.
    KntrLog.setString("SharedPreferenceNativeToken", "${User.userToken.isNotEmpty()}")
    KntrLog.setString("CookieNativeToken", "${cookieNativeToken.isNotEmpty()}")
}

fun BrowseActivity.getHomeOnClickListener() = View.OnClickListener {
    webView.loadUrl("https://${KntrEndPoint.HOST}")
}

fun BrowseActivity.getMenuOnClickListener() = View.OnClickListener {
    webView.loadUrl("https://${KntrEndPoint.HOST}/my_menu.html")
}

fun BrowseActivity.getSettingsButtonOnClickListener() = View.OnClickListener {
    val intent = Intent(this, ConfigureActivity::class.java)
    // ConfigureActivity's result comes back to the activity with request code 102.
    startActivityForResult(intent, 102)
}

fun BrowseActivity.getKntrWebViewEventListener() = object : KntrWebView.Callback {

    override fun willGoBack() {
        viewModel.isDoingHistoryBack = true
    }

    override fun canGoBack(): Boolean {
        // Back is allowed only if the last finished page permitted in-app moves and no video is
        // playing.
        return viewModel.canMoveOtherPageOnApp && !viewModel.isPlayingVideo
    }

    override fun onPageError(view: WebView?, description: String?, errorCode: Int) {
        dismissPreparingOverlay()

        // The error page is chosen by KntrUtil.canUseOfflineMode and loaded into the same WebView
        // in place of the failed page.
        if (KntrUtil.canUseOfflineMode(App.context)) {
            webView.loadUrl("file:///android_asset/error_offline.html")
        } else {
            webView.loadUrl("file:///android_asset/error_nonoffline.html")
        }
    }

    override fun onPageSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        // The SSL error is recorded as a throwable carrying the error text. The overlay is then
        // removed and SslErrorFragment is shown under the tag sslError.
        KntrLog.printStackTrace(Throwable("onPageSslError $error"))

        dismissPreparingOverlay()

        val dialog = SslErrorFragment()
        dialog.show(supportFragmentManager, "sslError")
    }

    override fun beforeLoadUrl(urlString: String?) {
        CookieStorage.assureCookieSynced(urlString)
    }

    override fun onPageStarted(view: WebView?, currentUrl: String?) {
        KntrLog.d("Page start - URL : $currentUrl")

        // Marks a load in progress so the matching onPageFinished recomputes navigation rules; the
        // footer stays inactive until then.
        viewModel.isLoading = true
        viewModel.kntrFooterState.isActive.set(false)

        // Recorded before any filtering, so asset and callback URLs are stored too; a null URL
        // becomes an empty string.
        viewModel.lastKntrUrl = currentUrl ?: ""

        if (currentUrl == null) {
            return
        }

        // Local asset pages, such as the error pages, skip routing and the button and footer flag
        // updates.
        if (currentUrl.contains("file:///")) {
            return
        }

        // A callback URL is never shown: loading stops and kntrCallback decides between logging
        // out and loading a new page.
        if (currentUrl.contains(KntrEndPoint.KNTR_CALLBACK)) {
            view?.stopLoading()
            kntrCallback(currentUrl)
            return
        }

        // A URL that toUrlSafely cannot parse is stopped and gets no further handling.
        val url = currentUrl.toUrlSafely() ?: let {
            view?.stopLoading()
            return
        }

        // ネイティブで開くべき URL だった場合
        if (url.shouldOpenInKntrNative()) {
            startEntryActivity()

            // Reaching a native URL while logged in is treated as unexpected: cookie presence is
            // logged and a stack trace is recorded.
            if (User.isLoggedIn) {
                KntrLog.d("[LoginDebug - shouldOpenInKntrNative] Token-Native: ${User.userToken.isNotEmpty()}")

                val hostCookie = CookieManager.getInstance().getCookie("https://${KntrEndPoint.HOST}/") ?: ""
                KntrLog.d("[LoginDebug] cookie https://${KntrEndPoint.HOST}/: ${hostCookie.isNotEmpty()}")

                val cookieHostCookie = CookieManager.getInstance().getCookie("${KntrEndPoint.COOKIE_HOST}/") ?: ""
                KntrLog.d("[LoginDebug] cookie ${KntrEndPoint.COOKIE_HOST}/: ${cookieHostCookie.isNotEmpty()}")

                KntrLog.printStackTrace(Exception("Unexpected logout behavior"))
            }

            view?.stopLoading()
        }

        debugLogger(currentUrl)

        viewModel.setShouldKntrButtonBeHidden(url.shouldHideKntrButton())
        viewModel.setShouldKntrFooterBeHidden(url.shouldHideFooter())

        viewModel.isDoingHistoryBack = false
    }

    override fun onPageFinished(view: WebView?, pageUrl: String?) {
        KntrLog.d("Page finished - URL : $pageUrl")
        debugLogger(pageUrl)

        val url = pageUrl.toUrlSafely()

        // Only the first finish after a start updates the rules. An extra finish, with isLoading
        // already false, keeps the last canMoveOtherPageOnApp and drawer lock.
        if (viewModel.isLoading) {
            // An unparsable URL leaves the previous rules in place but still ends the load.
            if (url != null) {
                viewModel.canMoveOtherPageOnApp = url.canMoveOtherPageOnApp()

                if (viewModel.canMoveOtherPageOnApp) {
                    // Pages that allow moves unlock the drawer; others lock it closed so it cannot
                    // be swiped open.
                    drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                } else {
                    drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                }
            }

            viewModel.isLoading = false
        }

        // isReloading and the footer are reset on every finish, even without a matching start.
        viewModel.isReloading = false

        viewModel.kntrFooterState.isActive.set(true)

        dismissPreparingOverlay()

        viewModel.apply {
            // A pending kunitori request is ended once the page has loaded, and its flag is
            // cleared so this runs once.
            if (kntrButtonState.isGetting.get()) {
                exitKunitori()
                kntrButtonState.isGetting.set(false)
            }
        }
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
    }

    // Checks run in order: other app, boundary map, then mailto. Returning true keeps the WebView
    // from loading. Only an unmatched URL gets its cookies synced and loads normally.
    override fun shouldOverrideUrlLoading(view: WebView?, urlString: String?): Boolean {
        KntrLog.d("shouldOverrideUrlLoading: $urlString")

        urlString.toUrlSafely()?.let {
            if (it.shouldOpenInOtherApp()) {
                viewModel.openUrlInBrowser(this@getKntrWebViewEventListener, it)
                return true
            }
        }

        Uri.parse(urlString).run {
            if (isBoundaryMap()) {
                // The boundary map data taken from the URL is passed to startKunitori with true as
                // its first argument.
                startKunitori(true, Uri.parse(urlString).getBoundaryMapData(urlString))
                return true
            }
        }

        urlString?.let {
            // The match is on the text mailto: anywhere in the URL, not only its scheme.
            if (it.contains("mailto:")) {
                viewModel.openUrlInMailer(this@getKntrWebViewEventListener, it)
                return true
            }
        }

        CookieStorage.assureCookieSynced(urlString)
        return false
    }

    fun getNextUrl(uri: Uri): String {
        val nextUrl = uri.getQueryParameter("nextUrl")

        if (nextUrl != null && nextUrl.isNotEmpty()) {
            try {
                // nextUrl comes encoded twice, as on the entry screen; only the game's own pages
                // over HTTPS are loaded, anything else goes to the top page.
                val decodedUrl = URLDecoder.decode(nextUrl, "UTF-8")
                // The host match is exact apart from case, so a subdomain of HOST also falls back
                // to the top page.
                if (Uri.parse(decodedUrl).run { "https".equals(scheme, ignoreCase = true) && KntrEndPoint.HOST.equals(host, ignoreCase = true) }) {
                    return decodedUrl
                }
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }

        // Reached on a missing or empty parameter, a failed decode or a rejected URL.
        return "https://${KntrEndPoint.HOST}"
    }

    fun kntrCallback(callbackUrlString: String) {
        val uri = Uri.parse(callbackUrlString)
        val logout = uri.getQueryParameter("logout")
        val nextUrl = getNextUrl(uri)


        // Any non-empty logout value logs out. For ?logout=1 with no nextUrl, getNextUrl gives the
        // top page, which maps to a null entry URL.
        if (logout != null && logout.isNotEmpty()) {
            User.logout()

            val entryUrl = when (nextUrl) {
                "https://${KntrEndPoint.HOST}" -> null
                else -> nextUrl
            }

            startEntryActivity(entryUrl)
        } else {
            // Without logout, the checked URL is loaded in the same WebView.
            webView.loadUrl(nextUrl)
        }
    }

}

/**
 * ネイティブトークンを Cookie に設定後、WebViewにURLをロードする
 */
fun BrowseActivity.loadPage(url: String?) {
    //nativetoken load
    val nativeToken = User.userToken
    KntrLog.d("nativetokenload default page : load default ${nativeToken.isNotEmpty()}")
    debugLogger(url)
    // The token cookie is written before loadUrl so the page's first request can carry it.
    CookieStorage.set(User.CK_KEY_NATIVE_TOKEN, nativeToken)
    KntrLog.setUser(nativeToken)

    //loadUrl
    val targetUrl = url ?: viewModel.defaultUrl
    // A null url falls back to viewModel.defaultUrl.
    webView.loadUrl(targetUrl)
}
