/*
 * Shows, in a KntrWebView, one URL passed in by a calling activity, and implements the listener
 * through which WebViewViewModel reports how each URL should be handled. onCreate needs a caller
 * that started it for a result and a KEY_URL extra; if either is missing, the screen closes at
 * once. Before the page loads, it stores the native-token cookie from User.userToken and attaches
 * the event listener from simpleWebViewEventListener. A back press steps back through the page
 * history and closes the screen only when no earlier page remains.
 */
package jp.co.belralor.android.app.kntr.domains.users.webview

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton

import androidx.appcompat.app.AppCompatActivity

import jp.co.belralor.android.app.kntr.R
import jp.co.belralor.android.app.kntr.domains.users.webview.handlers.finishWebView
import jp.co.belralor.android.app.kntr.domains.users.webview.handlers.openInBrowser
import jp.co.belralor.android.app.kntr.domains.users.webview.handlers.simpleWebViewEventListener
import jp.co.belralor.android.app.kntr.domains.web.browse.views.KntrWebView
import jp.co.belralor.android.app.kntr.sharedmodels.CookieStorage
import jp.co.belralor.android.app.kntr.sharedmodels.User

class WebViewActivity : AppCompatActivity(), WebViewViewModel.WebViewViewModelListener {

    /**
     * It is created during field initialisation with this activity as its listener, so it exists
     * before onCreate runs.
     */
    val viewModel = WebViewViewModel(this)

    /**
     * Each access calls findViewById again, so this and backButton work only after setContentView.
     */
    val webView : KntrWebView
        //レイアウト要素の取得
        get() = findViewById(R.id.simplewebview_kntrwebview)
    val backButton : ImageButton
        get() = findViewById(R.id.simplewebview_button_back)


    ///戻るボタン復活
    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack()
        else finishWebView()
    }

    ///シンプルWebViewアクティビティ生成
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        //呼び出し元の有無チェック(なければ動作不正なためアクティビティ終了)
        if (callingActivity == null) {
            // Without a caller, the screen ends before any layout is set.
            finish()
            return
        }

        //呼び出し元からの遷移先URL受け取り
        viewModel.defaultUrl = intent.getStringExtra(WebViewViewModel.KEY_URL)

        //一枚開きフラグ受け取り
        viewModel.isSinglePageViewer = intent.getBooleanExtra(WebViewViewModel.IS_SINGLE_PAGE_VIEWER, false)

        //画面設定とイベント設定
        setContentView(R.layout.simple_webview)

        //遷移先URL判定(なければ動作不正なためアクティビティ終了)
        if (viewModel.defaultUrl == null) {
            finishWebView()
            return
        }

        // The listener is attached before the URL is loaded, so events from the first load reach
        // it.
        webView.listener = simpleWebViewEventListener()

        //Cookie設定
        CookieStorage.set(User.CK_KEY_NATIVE_TOKEN,
            User.userToken)

        //WebView呼び出し
        webView.loadUrl(viewModel.defaultUrl!!)

        //終了ボタン処理
        backButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                this@WebViewActivity.finishWebView()
            }
        })
    }

    override fun onOpenBrowser(url: String) {
        openInBrowser(url)
        return
    }

    override fun onOpenNative(url: String) {
        // The URL is ignored, so any link routed to native code simply closes this screen.
        finishWebView()
        return
    }

    override fun onLoad(url: String) {
    }
}
