/*
 * Posts the user token and a category number to polygon/gottenarea.json, then turns the bracketed,
 * comma-separated reply into a list of strings by text edits, not JSON parsing. A failed request
 * surfaces as IOException either way.
 */
package jp.co.belralor.android.app.kntr.domains.boundarymap.models.api

import java.io.IOException

import jp.co.belralor.android.app.kntr.domains.boundarymap.models.data.Area
import jp.co.belralor.android.app.kntr.sharedmodels.HttpClientGenerator
import jp.co.belralor.android.app.kntr.sharedmodels.KntrEndPoint
import jp.co.belralor.android.app.kntr.sharedmodels.User

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

class GottenAreasApi {
  @Throws(IOException::class)
  fun call(type: Area.Type): List<String> {
    val retrofit = Retrofit.Builder()
            .baseUrl("https://${KntrEndPoint.API_HOST}/")
            .addConverterFactory(ScalarsConverterFactory.create())
            .callFactory { request -> HttpClientGenerator().generate().newCall(request) }
            .build()

    val api = retrofit.create(ApiInterface::class.java)
    // Area.Type.Kuni maps to category 1, and every other type maps to 2.
    val category = if(type == Area.Type.Kuni) 1 else 2

    // An error status has no body: it fails as an IOException, as a broken connection does.
    val response = api.get(User.userToken, category).execute().let { it.body() ?: throw IOException("HTTP ${it.code()}") }

    // Removes every bracket and splits on commas, keeping quotes and spaces. For example, "[1,2]"
    // gives "1" and "2", "[1, 2]" gives "1" and " 2", and "[]" gives one empty string rather than
    // an empty list.
    return response.replace("[","").replace("]","").split(",")
  }

  private interface ApiInterface {
    @FormUrlEncoded
    @POST("polygon/gottenarea.json")
    fun get(@Field("token") token: String, @Field("category") category: Int?): Call<String>
  }
}
