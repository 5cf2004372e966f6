/*
 * Builds the password field's focus listener, which passes the field's current text to
 * viewModel.validatePassword whenever focus leaves it.
 */
package jp.co.belralor.android.app.kntr.domains.users.signup.handlers

import android.view.View

import jp.co.belralor.android.app.kntr.domains.users.signup.SignUpActivity

//[パスワード]入力項目フォーカス離脱
fun SignUpActivity.getPasswordEditTextOnFocusChangedListener() =
    object : View.OnFocusChangeListener {
        override fun onFocusChange(view: View?, hasFocus: Boolean) {
            // Gaining focus triggers nothing.
            if (!hasFocus) viewModel.validatePassword(passwordEditText.text.toString())
        }
    }
