/*
 * Gson model holding two JSON flags, is_winner and is_unread, under Kotlin property names.
 */
package jp.co.belralor.android.app.kntr.domains.web.models

import com.google.gson.annotations.SerializedName

data class PrclMenuStatsResponse(
    @SerializedName("is_winner") val isWinner: Boolean,
    @SerializedName("is_unread") val hasUnread: Boolean
)
