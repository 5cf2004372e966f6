package jp.co.belralor.android.app.kntr.domains.web.browse.handlers

import android.view.View
import jp.co.belralor.android.app.kntr.domains.web.browse.BrowseActivity

/**
 * デバッグ用
 */

fun BrowseActivity.getDebugButtonOnClickListener() = View.OnClickListener {

}
