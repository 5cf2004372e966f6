/*
 * Builds the terms-of-use button listener, which opens the terms page under KntrEndPoint.HOST over
 * HTTPS through startSimpleWebViewActivity.
 */
package jp.co.belralor.android.app.kntr.domains.users.signup.handlers

import android.view.View

import jp.co.belralor.android.app.kntr.domains.users.signup.SignUpActivity
import jp.co.belralor.android.app.kntr.sharedmodels.KntrEndPoint

fun SignUpActivity.getTermsOfUseButtonOnClickListener() = object : View.OnClickListener {
    override fun onClick(view: View) {
        // The URL is built again on each click, using the current HOST.
        startSimpleWebViewActivity("https://" + KntrEndPoint.HOST + "/info/termsofuselist.html")
    }
}
