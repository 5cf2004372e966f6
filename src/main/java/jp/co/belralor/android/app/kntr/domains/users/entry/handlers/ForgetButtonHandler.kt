/*
 * Builds a click listener for the entry screen that opens the login-failure inquiry page on the
 * configured host in a web view activity.
 */
package jp.co.belralor.android.app.kntr.domains.users.entry.handlers

import android.view.View
import jp.co.belralor.android.app.kntr.domains.users.entry.EntryActivity
import jp.co.belralor.android.app.kntr.sharedmodels.KntrEndPoint

fun EntryActivity.getForgetButtonOnClickHandler() = View.OnClickListener {
  startSimpleWebViewActivity("https://${KntrEndPoint.HOST}/inquiry/loginfail.html")
}
