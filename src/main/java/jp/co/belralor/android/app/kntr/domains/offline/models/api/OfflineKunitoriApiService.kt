/*
 * Retrofit interface for the offline API: one GET sends start, end and token query strings and
 * yields a parsed reflected-logs Observable, the other yields the queue count as a raw body.
 */
package jp.co.belralor.android.app.kntr.domains.offline.models.api

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Query
import rx.Observable

interface OfflineKunitoriApiService {

    @GET("getofflinelog/index.json")
    fun getReflectedLogs(@Query("st") start: String, @Query("ed") end: String, @Query("token") token: String): Observable<ReflectedLogsResponse>

    @GET("getqueue/")
    fun getSqsQueueCount(): Observable<ResponseBody>

}
