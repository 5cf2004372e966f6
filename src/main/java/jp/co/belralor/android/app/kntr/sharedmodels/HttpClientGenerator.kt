/*
 * Builds an OkHttp client with one interceptor that copies each outgoing request and adds headers:
 * Basic auth outside production, the app user agent, and a session cookie while a user is logged
 * in.
 */
package jp.co.belralor.android.app.kntr.sharedmodels

import android.util.Base64
import jp.co.belralor.android.app.kntr.App
import okhttp3.Interceptor
import okhttp3.OkHttpClient

class HttpClientGenerator {

    fun generate(): OkHttpClient {
        val clientBuilder = OkHttpClient.Builder()
        val interceptor = Interceptor {
            val request = it.request()
            val builder = request.newBuilder()
            if(!Env.isProduction) {
                val credentials = "<BASIC_AUTH_USER>" + ":" + "<BASIC_AUTH_PASSWORD>"
                // NO_WRAP keeps line breaks out of the encoded value, which a header value cannot
                // contain.
                val auth = "Basic " + Base64.encodeToString(credentials.toByteArray(), Base64.NO_WRAP)
                builder.addHeader("Authorization", auth)
            }
            builder.addHeader("User-Agent", App.userAgentString)
            // addHeader appends rather than replaces, so any Cookie header already on the request
            // stays alongside this one.
            if (User.isLoggedIn) builder.addHeader("Cookie", User.CK_KEY_NATIVE_TOKEN +"=" + User.userToken)
            it.proceed(builder.build())
        }
        clientBuilder.addInterceptor(interceptor)
        return clientBuilder.build()
    }
}
