/*
 * Builds the KntrButton callback for BrowseActivity, so each tap calls startKunitori with no
 * arguments.
 */
package jp.co.belralor.android.app.kntr.domains.web.browse.handlers

import jp.co.belralor.android.app.kntr.domains.web.browse.BrowseActivity
import jp.co.belralor.android.app.kntr.domains.web.browse.views.KntrButton

/**
 * 「くにとり」ボタンの動作
 */

fun BrowseActivity.getKntrButtonListener() = object : KntrButton.Callback {
    override fun onClick() {
        startKunitori()
    }
}
