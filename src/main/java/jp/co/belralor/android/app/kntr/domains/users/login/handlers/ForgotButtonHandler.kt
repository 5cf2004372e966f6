/*
 * Builds the click listener for the trouble-signing-in link. Each tap opens WebViewActivity on the
 * login-failure inquiry page. The page URL is put together from https, KntrEndPoint.HOST and a
 * fixed path.
 */
package jp.co.belralor.android.app.kntr.domains.users.login.handlers

import android.content.Intent
import android.view.View
import jp.co.belralor.android.app.kntr.domains.users.login.LoginActivity
import jp.co.belralor.android.app.kntr.domains.users.webview.WebViewActivity
import jp.co.belralor.android.app.kntr.domains.users.webview.WebViewViewModel
import jp.co.belralor.android.app.kntr.sharedmodels.KntrEndPoint

/**
 * 「お困りですか？」のタップハンドラを返す
 */
internal fun LoginActivity.getForgetButtonOnClickListener(): View.OnClickListener {
  return object: View.OnClickListener {
    override fun onClick(view: View?) {
      // WebView へ遷移
      val intent: Intent = Intent(applicationContext, WebViewActivity::class.java)
      // The extra holds the complete URL string, not just a path, so WebViewActivity receives the
      // scheme, host and /inquiry/loginfail.html together.
      intent.putExtra(WebViewViewModel.KEY_URL,
                      "https://" + KntrEndPoint.HOST + "/inquiry/loginfail.html")
      startActivityForResult(intent, 1)
    }
  }
}
