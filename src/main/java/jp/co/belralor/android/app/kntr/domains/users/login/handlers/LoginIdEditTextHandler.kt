/*
 * Builds a focus listener for the login ID field that asks the view model to validate the typed
 * text when the field loses focus.
 */
package jp.co.belralor.android.app.kntr.domains.users.login.handlers

import android.view.View
import jp.co.belralor.android.app.kntr.domains.users.login.LoginActivity

/**
 * EditText(ログインID)からフォーカスが外れたときのリスナーを返す。
 */
internal fun LoginActivity.getLoginIdEditTextOnFocusChangedListener(): View.OnFocusChangeListener {
  return object : View.OnFocusChangeListener {
    /**
     * Gaining focus does nothing, so validation runs only after the user leaves the field, never
     * while typing.
     */
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
      // フォーカスを失ったことを検出する。
      if (hasFocus.not()) {
        // ViewModel でアプリケーションIDのバリデートする。
        viewModel.validateLoginId(loginIdEditText.text.toString())
      }
    }
  }
}
