/*
 * Checks for a user token. If it is empty, reports the failure through the toast manager, finishes
 * the activity and returns false so callers can stop.
 */
package jp.co.belralor.android.app.kntr.domains.offline.handlers

import jp.co.belralor.android.app.kntr.domains.offline.OfflineActivity
import jp.co.belralor.android.app.kntr.domains.offline.models.OfflineToastManager
import jp.co.belralor.android.app.kntr.sharedmodels.User

internal fun OfflineActivity.isUserToken() :Boolean{
    if (User.userToken.isEmpty()) {
        OfflineToastManager.failToGetUserToken()
        finish()
        return false
    }
    return true
}
