/*
 * Gson model for a menu list reply: an update stamp plus items, each carrying a link, icons and a
 * time window.
 */
package jp.co.belralor.android.app.kntr.domains.web.models

import com.google.gson.annotations.SerializedName

data class MenuListResponse(
    @SerializedName("updated_at") val updatedAt: String,
    val items: Array<Item>
) {
    data class Item(
        val id: Int,
        val label: String,
        val link: String,
        val icons: Array<Icon>,
        @SerializedName("datetime_start") val startAt: String,
        @SerializedName("datetime_end") val endAt: String,
    ) {
        data class Icon(
            @SerializedName("file_name") val fileName: String
        )
    }
}
