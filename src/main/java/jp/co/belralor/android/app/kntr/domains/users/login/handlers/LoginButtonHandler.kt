/*
 * Builds the login button's click listener. It hands the current login ID and password text to the
 * view model's attemptLogin.
 */
package jp.co.belralor.android.app.kntr.domains.users.login.handlers

import android.view.View
import jp.co.belralor.android.app.kntr.domains.users.login.LoginActivity

/**
 * ログインボタンのタップハンドラを返す
 */
internal fun LoginActivity.getLoginButtonOnClickListener(): View.OnClickListener {
  return object : View.OnClickListener {
    /**
     * Both fields are read at click time, so empty fields arrive as empty strings; nothing here
     * checks them before attemptLogin.
     */
    override fun onClick(view: View?) {
      // アプリケーションIDを取得
      val loginId: String = loginIdEditText.text.toString()
      // パスワードを取得
      val password: String = passwordEditText.text.toString()
      // ログインの実行
      viewModel.attemptLogin(loginId, password)
    }
  }
}
