/*
 * Builds the password-confirmation field's focus listener, which passes the field's text to
 * viewModel.validatePasswordConfirm when focus leaves it.
 */
package jp.co.belralor.android.app.kntr.domains.users.signup.handlers

import android.view.View

import jp.co.belralor.android.app.kntr.domains.users.signup.SignUpActivity

//[パスワード再入力]入力項目フォーカス離脱
fun SignUpActivity.getPasswordConfirmEditTextOnFocusChangedListener() =
    object : View.OnFocusChangeListener {
        override fun onFocusChange(view: View?, hasFocus: Boolean) {
            // Only this field's text is passed here.
            if (!hasFocus) viewModel.validatePasswordConfirm(passwordConfirmEditText.text.toString())
        }
    }
