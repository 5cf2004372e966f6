/*
 * Gson model for the reflected-logs reply, mapping snake_case JSON keys to a response code and an
 * array of datetime-and-flag string pairs.
 */
package jp.co.belralor.android.app.kntr.domains.offline.models.api

import com.google.gson.annotations.SerializedName

data class ReflectedLogsResponse(
    @SerializedName("response_code")
    val responseCode: String,

    val contents: Array<Contents>
) {
    data class Contents(
        @SerializedName("get_datetime")
        val getDatetime: String,

        @SerializedName("set_flag")
        val setFlag: String
    )
}
