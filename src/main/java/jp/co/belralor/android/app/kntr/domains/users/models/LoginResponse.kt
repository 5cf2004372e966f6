/*
 * Models the login API's JSON reply for Gson. It maps response_code to responseCode and reads
 * message and native_token from contents.
 */
package jp.co.belralor.android.app.kntr.domains.users.models

import com.google.gson.annotations.SerializedName

/**
 * ログインAPIのレスポンスクラス。
 * {
 *   "response_code":200,
 *   "contents":{
 *     "message":"MESSAGE_PLACEHOLDER",
 *     "native_token":"NATIVE_TOKEN_PLACEHOLDER"
 *   }
 * }
 */
data class LoginResponse(
    @SerializedName("response_code") val responseCode: Int,
    val contents: Contents
) {
  /**
   * The property names are the JSON keys themselves, as no SerializedName is given.
   */
  data class Contents(
      val message: String,
      val native_token: String)
}
