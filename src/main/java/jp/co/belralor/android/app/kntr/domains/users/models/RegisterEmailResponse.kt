/*
 * Gson model of the email registration reply, with responseCode read from response_code plus a
 * contents object.
 */
package jp.co.belralor.android.app.kntr.domains.users.models

import com.google.gson.annotations.SerializedName

/**
 * RegisterEmailのレスポンスクラス。
 * json で外部連携される data として定義する。
 */
data class RegisterEmailResponse(
    @SerializedName("response_code") val responseCode: Int,
    val contents: Contents
) {
  /**
   * Unlike the login and entry replies, contents here carries only error_message.
   */
  data class Contents(val error_message: String)
}
