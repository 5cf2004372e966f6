/*
 * Sends the user token to polygon/gettakagariuser.json in a single blocking form POST and returns
 * the reply text without parsing it. The request and converter setup match the other polygon API
 * classes, so each call builds its own Retrofit instance.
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

class CheckSoraUserApi {
  @Throws(IOException::class)
  fun call(): String {
    val retrofit = Retrofit.Builder()
            .baseUrl("https://${KntrEndPoint.API_HOST}/")
            .addConverterFactory(ScalarsConverterFactory.create())
            .callFactory { request -> HttpClientGenerator().generate().newCall(request) }
            .build()

    val api = retrofit.create(ApiInterface::class.java)
    // The token is read from User at call time, so a change to User.userToken applies to the next
    // call.
    return api.get(User.userToken).execute().body()!!
  }

  private interface ApiInterface {
    @FormUrlEncoded
    @POST("polygon/gettakagariuser.json")
    fun get(@Field("token") token: String): Call<String>
  }
}
