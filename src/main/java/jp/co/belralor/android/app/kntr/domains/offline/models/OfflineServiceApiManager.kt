/*
 * Fetches offline-log data from the API host over HTTPS through Retrofit and returns it as RxJava
 * Observables. Each call builds a fresh Retrofit instance with buildDefault and creates a new
 * OfflineKunitoriApiService, so nothing is cached between calls. The logging hooks only write
 * debug output: an error still reaches the subscriber unchanged, and the success line is logged
 * only when the stream completes.
 */
package jp.co.belralor.android.app.kntr.domains.offline.models

import jp.co.belralor.android.app.kntr.domains.offline.models.api.OfflineKunitoriApiService
import jp.co.belralor.android.app.kntr.domains.offline.models.api.ReflectedLogsResponse
import jp.co.belralor.android.app.kntr.extensions.buildDefault
import jp.co.belralor.android.app.kntr.sharedmodels.KntrEndPoint
import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog
import okhttp3.ResponseBody
import retrofit2.Retrofit
import rx.Observable

object OfflineServiceApiManager {
    /**
     * Passes startDate, endDate and token straight through to getReflectedLogs without checking
     * them, and tags its log lines with "ReflectedLogs".
     */
    fun getReflectedLogsObservable(
            startDate: String, endDate: String, token: String
    ): Observable<ReflectedLogsResponse> {
        return Retrofit.Builder()
                .buildDefault("https://" + KntrEndPoint.API_HOST + "/")
                .create(OfflineKunitoriApiService::class.java)
                .getReflectedLogs(startDate, endDate, token)
                .doOnError { error -> KntrLog.d("ReflectedLogs : ${error.message}") }
                .doOnCompleted({ KntrLog.d("ReflectedLogs : success!") })
    }

    /**
     * Builds a new service on each call with no parameters. The caller receives the raw
     * ResponseBody and must parse the count itself.
     */
    fun getSqsQueueCountObservable(): Observable<ResponseBody> {
        return Retrofit.Builder()
                .buildDefault("https://" + KntrEndPoint.API_HOST + "/")
                .create(OfflineKunitoriApiService::class.java)
                .getSqsQueueCount()
                .doOnError { error -> KntrLog.d("SqsQueueCount : ${error.message}") }
                .doOnCompleted({ KntrLog.d("SqsQueueCount : success!") })
    }
}
