/*
 * Builds a click listener that opens the login screen, clearing activities above an existing
 * instance, and then closes the entry screen.
 */
package jp.co.belralor.android.app.kntr.domains.users.entry.handlers

import android.content.Intent
import android.view.View
import jp.co.belralor.android.app.kntr.domains.users.entry.EntryActivity
import jp.co.belralor.android.app.kntr.domains.users.login.LoginActivity

fun EntryActivity.getLoginButtonOnClickHandler() = View.OnClickListener {
  Intent(applicationContext, LoginActivity::class.java).apply {
    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
    startActivity(this)
  }
  // Finishing removes the entry screen from the back stack after the login screen starts.
  finish()
}
