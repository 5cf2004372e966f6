/*
 * Gson model for a one-time token reply: a nested response holding a status code and message, plus
 * the time and key.
 */
package jp.co.belralor.android.app.kntr.domains.web.models

data class OnetimeTokenResponse(
    val response: Response
) {
    data class Response(
        val status: Status,
        val parameter: Parameter
    ) {
        data class Status(
            val code: String,
            val msg: String
        )

        data class Parameter(
            val time: String,
            val onetimekey: String
        )
    }
}
