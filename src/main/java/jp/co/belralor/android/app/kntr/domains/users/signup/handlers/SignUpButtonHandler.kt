/*
 * Builds the sign-up button listener, which reads the three text fields and the agreement checkbox
 * at click time and hands them to viewModel.attemptSignUp.
 */
package jp.co.belralor.android.app.kntr.domains.users.signup.handlers

import android.view.View

import jp.co.belralor.android.app.kntr.domains.users.signup.SignUpActivity

///[サインアップ]ボタン押下イベントハンドラー
fun SignUpActivity.getSignUpButtonOnClickListener() = object : View.OnClickListener {
    override fun onClick(view: View) {
        val loginId = loginIdEditText.text.toString()
        val password = passwordEditText.text.toString()
        val passwordConfirm = passwordConfirmEditText.text.toString()
        // This is read from the checkbox itself, not from signUpState.agreementChecked, which the
        // checkbox listener also updates.
        val isAgreementChecked = agreementCheckBox.isChecked
        viewModel.attemptSignUp(loginId, password, passwordConfirm, isAgreementChecked)
    }
}
