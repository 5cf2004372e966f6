/*
 * Holds the entry API's JSON reply as parsed by Gson: response_code maps to responseCode, and
 * contents carries the token and message.
 */
package jp.co.belralor.android.app.kntr.domains.users.models

import com.google.gson.annotations.SerializedName

/**
 * 会員登録APIのレスポンスクラス。
 * {
 *   "response_code":200,
 *   "contents":{
 *     "native_token":"NATIVE_TOKEN_PLACEHOLDER",
 *     "message":""
 *   }
 * }
 */
data class EntryResponse(
    @SerializedName("response_code") val responseCode: Int,
    val contents: Contents
) {
  /**
   * These property names match the JSON keys directly, since no SerializedName is given.
   */
  data class Contents(
      val native_token: String,
      val message: String)
}
