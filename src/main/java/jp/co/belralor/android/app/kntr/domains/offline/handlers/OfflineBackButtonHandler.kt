/*
 * Provides the offline activity's back button listener, which closes the activity with finish().
 */
package jp.co.belralor.android.app.kntr.domains.offline.handlers

import android.view.View
import jp.co.belralor.android.app.kntr.domains.offline.OfflineActivity

internal fun OfflineActivity.getOfflineBackButtonListener() = View.OnClickListener {
    finish()
}
