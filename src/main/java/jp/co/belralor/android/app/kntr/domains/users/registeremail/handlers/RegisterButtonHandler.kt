/*
 * Builds a click listener that reads the email field's text at tap time and hands it to the view
 * model's registration attempt.
 */
package jp.co.belralor.android.app.kntr.domains.users.registeremail.handlers

import android.view.View
import jp.co.belralor.android.app.kntr.domains.users.registeremail.RegisterEmailActivity

fun RegisterEmailActivity.getRegisterButtonOnClickListener(): View.OnClickListener =
        object: View.OnClickListener {
            override fun onClick(v: View?) {
                val email = emailEditText.text.toString()
                viewModel.attemptRegisterEmail(email)
            }
        }
