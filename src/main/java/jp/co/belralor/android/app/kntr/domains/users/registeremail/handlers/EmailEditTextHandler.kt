/*
 * Builds a focus listener that passes the email field's current text to the view model for
 * validation whenever the field loses focus.
 */
package jp.co.belralor.android.app.kntr.domains.users.registeremail.handlers

import android.view.View
import jp.co.belralor.android.app.kntr.domains.users.registeremail.RegisterEmailActivity

fun RegisterEmailActivity.getEmailEditTextOnFocusChangeListener(): View.OnFocusChangeListener =
        object: View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // Validation runs only on focus loss, never while typing.
                if (!hasFocus) viewModel.validateEmail(
                        emailEditText.text.toString()
                )
            }
        }
