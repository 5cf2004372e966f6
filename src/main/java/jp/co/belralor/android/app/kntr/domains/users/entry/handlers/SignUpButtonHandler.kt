/*
 * Builds a click listener that shows the agreement dialog, preloaded with the host's terms-of-use
 * page, over the entry screen.
 */
package jp.co.belralor.android.app.kntr.domains.users.entry.handlers

import android.view.View
import jp.co.belralor.android.app.kntr.domains.users.entry.EntryActivity
import jp.co.belralor.android.app.kntr.domains.users.entry.dialogs.AgreementDialogFragment
import jp.co.belralor.android.app.kntr.sharedmodels.KntrEndPoint

fun EntryActivity.getSignUpButtonOnClickHandler() = View.OnClickListener {
  val initialUrl = "https://${KntrEndPoint.HOST}/info/termsofuse.html"
  // The dialog class's simple name serves as the fragment tag.
  AgreementDialogFragment.newInstance(initialUrl)
      .show(supportFragmentManager, AgreementDialogFragment::class.java.simpleName)
}
