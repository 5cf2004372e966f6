/*
 * Runs the sign-up screen inside a KntrWebView that starts at the service host root. When a page
 * load starts on the callback URL, the load is stopped. The nativetoken and nextUrl query values
 * are then read, the token is stored through User.autoGenerate, and BrowseActivity is opened. A
 * second path goes through AgreementDialogFragment and EntryViewModel, which requests a new user
 * from the API and calls back shouldStartActivity or onError. The view model holds this activity
 * as its listener, and onDestroy unsubscribes its pending requests.
 */
package jp.co.belralor.android.app.kntr.domains.users.entry

import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil

import java.io.UnsupportedEncodingException
import java.net.URLDecoder

import jp.co.belralor.android.app.kntr.R
import jp.co.belralor.android.app.kntr.databinding.ActivityEntryTraditionalBinding
import jp.co.belralor.android.app.kntr.domains.users.entry.dialogs.AgreementDialogFragment
import jp.co.belralor.android.app.kntr.domains.users.webview.WebViewActivity
import jp.co.belralor.android.app.kntr.domains.users.webview.WebViewViewModel
import jp.co.belralor.android.app.kntr.domains.web.browse.BrowseActivity
import jp.co.belralor.android.app.kntr.domains.web.browse.views.FinishAppDialogFragment
import jp.co.belralor.android.app.kntr.domains.web.browse.views.KntrWebView
import jp.co.belralor.android.app.kntr.extensions.showSnackbar
import jp.co.belralor.android.app.kntr.extensions.toUrlSafely
import jp.co.belralor.android.app.kntr.sharedmodels.CookieStorage
import jp.co.belralor.android.app.kntr.sharedmodels.KntrEndPoint
import jp.co.belralor.android.app.kntr.sharedmodels.User
import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog

class EntryActivity : AppCompatActivity(), EntryViewModel.EntryViewModelListener, KntrWebView.Callback,
    AgreementDialogFragment.OnFragmentInteractionListener {

    /**
     * Lazy, so setContentView runs on the first access to binding, which is the first statement
     * after super.onCreate. getWrapper and getWebView depend on that inflation having happened.
     */
    val binding: ActivityEntryTraditionalBinding by lazy { DataBindingUtil.setContentView<ActivityEntryTraditionalBinding>(this@EntryActivity, R.layout.activity_entry_traditional) }
    /**
     * Created during field initialization, before onCreate, with this activity as its listener.
     */
    val viewModel: EntryViewModel = EntryViewModel(this)

    fun getWrapper(): RelativeLayout {
        return findViewById<RelativeLayout>(R.id.activity_entry_layout_wrapper)
    }

    fun getWebView(): KntrWebView {
        return findViewById<KntrWebView>(R.id.kntr_webview)
    }

    /**
     * KntrWebView calls this before each load, so cookies are synced for the target URL.
     */
    override fun beforeLoadUrl(url: String?) {
        CookieStorage.assureCookieSynced(url)
    }

    /**
     * Passes the nextUrl query value through URLDecoder and uses the result only if it is an https
     * URL on KntrEndPoint.HOST. A missing, empty, malformed or foreign value falls back to the
     * host root.
     */
    fun getNextUrl(uri: Uri): String {
        val nextUrl: String? = uri.getQueryParameter("nextUrl")
        if (nextUrl != null && nextUrl.isNotEmpty()) {
            try {
                val decodedUrl = URLDecoder.decode(nextUrl, "UTF-8")
                if (isKntrUrl(decodedUrl)) {
                    return decodedUrl
                }
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }

        }
        return "https://" + KntrEndPoint.HOST
    }

    private fun isKntrUrl(url: String): Boolean {
        val uri = Uri.parse(url)
        // Scheme and host are compared case-insensitively, so an uppercase HTTPS URL on the host
        // passes, while plain http or a different host fails.
        return "https".equals(uri.scheme, ignoreCase = true)
                && KntrEndPoint.HOST.equals(uri.host, ignoreCase = true)
    }

    /**
     * With a non-empty nativetoken the token is stored and BrowseActivity opens at nextUrl.
     * Without one, the web view simply loads nextUrl.
     */
    fun kntrCallback(url: String) {
        val uri = Uri.parse(url)
        val nativeToken = uri.getQueryParameter("nativetoken")
        val nextUrl: String = getNextUrl(uri)
        if (nativeToken != null && nativeToken.isNotEmpty()) {
            User.autoGenerate(nativeToken)
            startBrowseActivity(nextUrl)
        } else {
            getWebView().loadUrl(nextUrl)
        }
    }

    override fun onBackPressed() {
        val lastUrl: String? = getWebView().url
        val kntrMailPageUrl: String = "https://" + KntrEndPoint.HOST + "/register/emailregister.html"
        val kntrMailConfirmPageUrl: String = "https://" + KntrEndPoint.HOST + "/register/emailregistercomplete.html"
        // Exact string comparison, so either page URL with a query or fragment added is not
        // matched and falls through to normal Back handling.
        if (lastUrl.equals(kntrMailPageUrl) || getWebView().url.equals(kntrMailConfirmPageUrl)) {
            // 返信すべきでない URL に戻ろうとする時は戻らない。
            // ダイアログも表示しない
        } else {
            supportFragmentManager.executePendingTransactions()
            if (getWebView().canGoBack()) {
                getWebView().goBack()
            } else {
                // With no web history left, Back shows FinishAppDialogFragment instead of
                // finishing directly.
                val dialog: FinishAppDialogFragment = FinishAppDialogFragment()
                dialog.show(supportFragmentManager, FinishAppDialogFragment::class.java.simpleName)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This access inflates the layout and binds the progress state from the view model.
        binding.entrystate = viewModel.entryState

        // Intent を受け取っている場合に、URL の確認画面を開く。
        val intent: Intent? = getIntent()
        // When launched with the URI extra, WebViewActivity opens on top of this screen, while the
        // entry page still loads underneath.
        if (intent != null) {
            if (intent.hasExtra(EntryViewModel.EXTRA_INTENT_URI)) {
                intent.getStringExtra(EntryViewModel.EXTRA_INTENT_URI)?.let {
                    startSimpleWebViewActivity(it)
                }
            }
        }

        getWebView().listener = this
        getWebView().loadUrl("https://" + KntrEndPoint.HOST)
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.unsubscribe()
    }


    /**
     * AgreementDialogFragment の Listener
     */

    override fun onClickAgreeButton() {
        viewModel.generateUser()
    }

    /**
     * EntryViewModel の Listener
     */

    override fun shouldStartActivity() {
        // runOnUiThread runs the block at once on the main thread and posts it otherwise.
        // CLEAR_TOP plus finish removes this screen from the task.
        runOnUiThread(Runnable {
            val intent: Intent = Intent(this, BrowseActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finish()
        })
    }

    override fun onError() {
        showSnackbar(getWrapper(), R.string.alert_server_error)
    }


    /**
     * WebView の Listener
     */

    override fun onPageStarted(view: WebView?, url: String?) {
        KntrLog.d("Page start - URL : " + url)
        if (url == null) {
            return
        }
        // Local file pages are not inspected further.
        if (url.startsWith("file:///")) {
            return
        }
        // The callback URL is stopped before the web view navigates to it, then handled natively.
        if (url.startsWith(KntrEndPoint.KNTR_CALLBACK)) {
            view?.stopLoading()
            kntrCallback(url)
            return
        }

        // URLs that toUrlSafely turns into null are stopped from loading.
        val safeUrl = url.toUrlSafely()
        if (safeUrl == null) {
            view?.stopLoading()
            return
        }
    }

    override fun onPageError(view: WebView?, url: String?, errorCode: Int) {
    }

    override fun onPageFinished(view: WebView?, url: String?) {
    }

    /**
     * Returning false lets the web view load every URL itself; callback handling happens in
     * onPageStarted instead.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return false
    }

    override fun willGoBack() {
    }

    override fun canGoBack(): Boolean {
        return true
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
    }

    override fun onPageSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        KntrLog.printStackTrace(Throwable("onPageSslError $error"))
    }


    /**
     * 遷移系
     */

    fun startBrowseActivity(nextUrl: String? = null) {
        // nextUrl goes into the "nextUrl" extra and is null when called with the default.
        runOnUiThread(Runnable {
            val browseActivity: Intent = Intent(this, BrowseActivity::class.java)
            browseActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            browseActivity.putExtra("nextUrl", nextUrl)
            startActivity(browseActivity)
            finish()
        })
    }

    fun startSimpleWebViewActivity(url: String) {
        val intent: Intent = Intent(applicationContext, WebViewActivity::class.java)
        intent.putExtra(WebViewViewModel.KEY_URL, url)
        // Started for a result with request code 1.
        startActivityForResult(intent, 1)
    }
}
