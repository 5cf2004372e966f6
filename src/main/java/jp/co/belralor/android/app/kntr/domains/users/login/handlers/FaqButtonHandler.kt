/*
 * Builds the click listener for the FAQ link on the login screen. Each tap opens WebViewActivity
 * and passes it a full page URL through the WebViewViewModel.KEY_URL extra. The URL is built from
 * https, KntrEndPoint.HOST and the FAQ path.
 */
package jp.co.belralor.android.app.kntr.domains.users.login.handlers

import android.content.Intent
import android.view.View
import jp.co.belralor.android.app.kntr.domains.users.login.LoginActivity
import jp.co.belralor.android.app.kntr.domains.users.webview.WebViewActivity
import jp.co.belralor.android.app.kntr.domains.users.webview.WebViewViewModel
import jp.co.belralor.android.app.kntr.sharedmodels.KntrEndPoint

/**
 * 「よくあるご質問」のタップハンドラを返す
 */
internal fun LoginActivity.getFaqButtonOnClickListener(): View.OnClickListener {
  return object : View.OnClickListener {
    override fun onClick(view: View?) {
      // WebView へ遷移
      val intent: Intent = Intent(applicationContext, WebViewActivity::class.java)
      intent.putExtra(WebViewViewModel.KEY_URL,
                      "https://" + KntrEndPoint.HOST + "/faq/index.html")
      // Request code 1 is shared with the forgot and inquiry handlers, so the request code alone
      // does not identify which page returned.
      startActivityForResult(intent, 1)
    }
  }
}
