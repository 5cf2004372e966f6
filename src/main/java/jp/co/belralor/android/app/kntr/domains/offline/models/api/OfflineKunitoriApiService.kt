package jp.co.belralor.android.app.kntr.domains.offline.models.api

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface OfflineKunitoriApiService {

    @GET("getofflinelog/index.json")
    fun getReflectedLogs(@Query("st") start: String, @Query("ed") end: String, @Query("token") token: String): Call<ReflectedLogsResponse>

    @GET("getqueue/")
    fun getSqsQueueCount(): Call<ResponseBody>

}
