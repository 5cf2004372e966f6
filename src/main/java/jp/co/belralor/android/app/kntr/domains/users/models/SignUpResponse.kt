/*
 * Holds a parsed sign-up reply; Gson maps the JSON key response_code onto responseCode, while
 * contents carries a token string and a map of errors.
 */
package jp.co.belralor.android.app.kntr.domains.users.models

import com.google.gson.annotations.SerializedName

/**
 * User Signup Response
 */
data class SignUpResponse(
        @SerializedName("response_code") val responseCode: Int,
        val contents: Contents
)
{
    data class Contents(
            val native_token: String,
            val errors: Map<String, String>
    )
}
