/*
 * Supplies two listeners for the password field. One validates the password through the view model
 * when the field loses focus. The other sends the login ID and password to attemptLogin when the
 * editor action is R.id.login or IME_NULL, the value reported for an Enter key.
 */
package jp.co.belralor.android.app.kntr.domains.users.login.handlers

import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import jp.co.belralor.android.app.kntr.R
import jp.co.belralor.android.app.kntr.domains.users.login.LoginActivity

/**
 * EditText(パスワード)からフォーカスが外れたときのリスナーを返す。
 */
internal fun LoginActivity.getPasswordEditTextOnFocusChangedListener(): View.OnFocusChangeListener {
  return object : View.OnFocusChangeListener {
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
      // フォーカスを失ったことを検出する。
      if (hasFocus.not()) {
        // ViewModel でパスワードをバリデートする。
        viewModel.validatePassword(passwordEditText.text.toString())
      }
    }
  }
}

/**
 * EditText(パスワード)のキー入力時のリスナーを返す。
 *
 * Enter が押された際にログイン処理を実行する。
 */
internal fun LoginActivity.getPasswordEditTextOnEditorActionListener(): TextView.OnEditorActionListener {
  return object : TextView.OnEditorActionListener {
    /**
     * Any other action, such as a plain done action, returns false before anything is read, so the
     * action is left to the editor's default handling.
     */
    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
      // エディタの完了が選択されたかを判定する
      if ((actionId != R.id.login) && (actionId != EditorInfo.IME_NULL)) {
        // 完了以外の場合は処理を行わない
        return false
      }
      // アプリケーションIDを取得
      val loginId: String = loginIdEditText.text.toString()
      // パスワードを取得
      val password: String = passwordEditText.text.toString()
      // ログインの実行
      viewModel.attemptLogin(loginId, password)
      // Returning true marks the action as consumed, so the editor does not also apply its default
      // behaviour.
      return true
    }
  }
}
