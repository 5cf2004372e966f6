/*
 * Fetches polygon data as one unparsed string through a single blocking form POST that sends the
 * user token, category 1, prefecture 0 and a cull flag.
 */
package jp.co.belralor.android.app.kntr.domains.boundarymap.models.api

import java.io.IOException

import jp.co.belralor.android.app.kntr.sharedmodels.HttpClientGenerator
import jp.co.belralor.android.app.kntr.sharedmodels.KntrEndPoint
import jp.co.belralor.android.app.kntr.sharedmodels.User

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

class AllPolygonApi {
  @Throws(IOException::class)
  fun call(useNotDeviceScreen: Boolean): String {
    val retrofit = Retrofit.Builder()
            .baseUrl("https://${KntrEndPoint.API_HOST}/")
            .addConverterFactory(ScalarsConverterFactory.create())
            .callFactory { request -> HttpClientGenerator().generate().newCall(request) }
            .build()

    val api = retrofit.create(ApiInterface::class.java)
    // A useNotDeviceScreen of true sends cull=1, and false sends cull=0; the scalars converter
    // hands back the body text as is.
    return api.get(User.userToken, 1, 0, if (useNotDeviceScreen) 1 else 0).execute().body()!!
  }

  private interface ApiInterface {
    @FormUrlEncoded
    @POST("polygon/getpolygon.json")
    fun get(@Field("token") token: String, @Field("category") category: Int?, @Field("prefecture") pref: Int?, @Field("cull") cull: Int?): Call<String>
  }
}
