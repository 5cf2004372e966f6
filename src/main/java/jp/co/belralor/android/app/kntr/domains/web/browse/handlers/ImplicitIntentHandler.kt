/*
 * Returns the data URI of an incoming intent as a string and logs it; a null intent or missing
 * data gives null.
 */
package jp.co.belralor.android.app.kntr.domains.web.browse.handlers

import android.content.Intent
import jp.co.belralor.android.app.kntr.domains.web.browse.BrowseActivity
import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog

/**
 * 暗黙的インテントの受信
 */

fun BrowseActivity.getImplicitIntentUrl(intent: Intent?): String? {
    val url = intent?.data?.toString()

    KntrLog.d("暗黙的インテントURL: $url")

    return url
}
