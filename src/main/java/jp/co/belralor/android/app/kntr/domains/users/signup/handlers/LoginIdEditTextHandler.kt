/*
 * Builds the login-ID field's focus listener, which asks the view model to validate the field's
 * current text whenever focus leaves it.
 */
package jp.co.belralor.android.app.kntr.domains.users.signup.handlers

import android.view.View

import jp.co.belralor.android.app.kntr.domains.users.signup.SignUpActivity

//[ユーザーID]入力項目フォーカス離脱
fun SignUpActivity.getLoginIdEditTextOnFocusChangedListener() =
    object : View.OnFocusChangeListener {
        override fun onFocusChange(view: View?, hasFocus: Boolean) {
            // Gaining focus does nothing.
            if (!hasFocus) viewModel.validateLoginId( loginIdEditText.text.toString() )
        }
    }
