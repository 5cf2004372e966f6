/*
 * Looks up a street address for a GeoPoint from a reverse-geocoding service that answers in JSONP,
 * and returns the result as an RxJava Observable. call builds a new Retrofit client on each use.
 * Its OkHttp interceptor unwraps the JSONP into plain JSON before Gson maps it into the nested
 * Response classes. The companion holds status strings read lazily from the app resources.
 */
package jp.co.belralor.android.app.kntr.domains.boundarymap.models.api

import app.core.GeoPoint

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.ResponseBody

import jp.co.belralor.android.app.kntr.App
import jp.co.belralor.android.app.kntr.R

import rx.Observable

import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path

class ReverseGeocoderApi {

    /**
     * Each string is read through App.context on first access, so the application context must
     * already be set by then.
     */
    companion object {
        val MESSAGE_GETTING by lazy { App.context.getString(R.string.boundary_getting_location) }
        val MESSAGE_UNKNOWN by lazy { App.context.getString(R.string.boundary_getting_unknown) }
        val MESSAGE_ERROR by lazy { App.context.getString(R.string.boundary_getting_unknown) }
    }

    /**
     * Retrofit's RxJava adapter sends the request only when the returned Observable is subscribed
     * to.
     */
    fun call(requestPoint: GeoPoint): Observable<Response> {
        val builder = Retrofit.Builder().baseUrl("https://reverse-geocoder.example/")
        val clientBuilder = OkHttpClient.Builder().apply {
            addInterceptor(GeocoderInterceptor())
        }
        return builder.client(clientBuilder.build())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create()).build()
            .create(ApiInterface::class.java)
            .get(requestPoint.longitude(), requestPoint.latitude())
    }

    private interface ApiInterface {
        @GET("m/maps/{lon}/{lat}/ReverseGeocoder.json?dtm=wgs")
        fun get(@Path("lon") lon: Double?, @Path("lat") lat: Double?): Observable<Response>
    }

    /**
     * The address text sits at value.body.where.full.address, and every level can be null, so
     * readers have to null-check the whole path.
     */
    data class Response(val value: Value?) {
        data class Value(val body: Body?)
        data class Body(val where: Where?)
        data class Where(val full: Full?)
        data class Full(val address: String?)
    }

    private class GeocoderInterceptor: Interceptor {
        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
            val response = chain.proceed(chain.request())
            // string() reads the whole body and consumes it, which is why a new body is attached
            // below; a null body throws here.
            var responseStr = response.body()!!.string()
            // Strip the JSONP wrapper "(...);" so the body parses as plain JSON
            if(responseStr.startsWith("(")){
                responseStr = responseStr.substring(1)
            }
            // For example, "({\"a\":1});" loses its leading "(" above and then its trailing ");"
            // here, leaving {"a":1}.
            if(responseStr.endsWith(");")){
                responseStr = responseStr.substring(0, responseStr.length - 2)
            }
            // The media type is set to JSON so the Gson converter parses the rebuilt text.
            val body = ResponseBody.create(MediaType.parse("application/json"), responseStr)
            return response.newBuilder().body(body).build()
        }
    }
}
