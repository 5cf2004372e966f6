/*
 * Builds the sign-up screen's checkbox listener, which copies each checked-state change straight
 * into viewModel.signUpState.agreementChecked.
 */
package jp.co.belralor.android.app.kntr.domains.users.signup.handlers

import android.widget.CompoundButton

import jp.co.belralor.android.app.kntr.domains.users.signup.SignUpActivity

fun SignUpActivity.getAgreementButtonOnChanged () = object : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        viewModel.signUpState.agreementChecked.set(isChecked)
    }
}
