/*
 * Builds a Retrofit instance whose services return RxJava types and parse bodies with Gson. It
 * sends requests through an OkHttpClient from HttpClientGenerator.
 */
package jp.co.belralor.android.app.kntr.extensions

import jp.co.belralor.android.app.kntr.sharedmodels.HttpClientGenerator

import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request

import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

fun Retrofit.Builder.buildDefault(baseUrl: String): Retrofit {
    // A new client is generated on every call of buildDefault.
    val client: OkHttpClient = HttpClientGenerator().generate()
    return this.baseUrl(baseUrl)
        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .callFactory(object : Call.Factory {
            // Every request is delegated to that client.
            override fun newCall(request: Request): Call {
                return client.newCall(request)
            }
        })
        .build()
}
