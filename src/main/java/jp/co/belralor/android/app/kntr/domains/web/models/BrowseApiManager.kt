/*
 * Exposes each of the app's web endpoints as an RxJava Observable for callers to subscribe to.
 * Every method builds a new Retrofit instance and KunitoriApiService against one of three hosts
 * from KntrEndPoint: API_HOST, STATIC_FILES_HOST or HOST. It then picks the matching service call
 * and attaches logging hooks for the error message and completion. The methods share no state and
 * can be called in any order. doOnError and doOnCompleted only log, so errors still reach the
 * subscriber.
 */
package jp.co.belralor.android.app.kntr.domains.web.models

import android.location.Location
import android.os.Build
import jp.co.belralor.android.app.kntr.extensions.buildDefault
import jp.co.belralor.android.app.kntr.sharedmodels.KntrEndPoint
import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog
import okhttp3.ResponseBody
import retrofit2.Retrofit
import rx.Observable

object BrowseApiManager {
    fun getPrclMenuStatsObservable(): Observable<PrclMenuStatsResponse> {
        // Menu status comes from API_HOST, while the menu list and icon zip below come from
        // STATIC_FILES_HOST.
        return Retrofit.Builder().buildDefault("https://${KntrEndPoint.API_HOST}/")
                .create<KunitoriApiService>(KunitoriApiService::class.java)
                .prclMenuStats
                .doOnError { error ->
                    KntrLog.d("PrclMenuStats : " + error.message)
                }
                .doOnCompleted {
                    KntrLog.d("PrclMenuStats : success!")
                }
    }

    fun getMenuListObservable(): Observable<MenuListResponse> {
        return Retrofit.Builder().buildDefault("https://${KntrEndPoint.STATIC_FILES_HOST}/")
                .create<KunitoriApiService>(KunitoriApiService::class.java)
                .menuList
                .doOnError { error ->
                    KntrLog.d("MenuList : " + error.message)
                }
                .doOnCompleted {
                    KntrLog.d("MenuList : success!")
                }
    }

    /**
     * The zip comes back as a raw ResponseBody, so reading and unpacking the bytes is left to the
     * subscriber.
     */
    fun getMenuIconZipObservable(): Observable<ResponseBody> {
        return Retrofit.Builder().buildDefault("https://" + KntrEndPoint.STATIC_FILES_HOST + "/")
                .create<KunitoriApiService>(KunitoriApiService::class.java)
                .iconZip
                .doOnError { error ->
                    KntrLog.d("IconZip : " + error.message)
                }
                .doOnCompleted {
                    KntrLog.d("IconZip : success!")
                }
    }


    /**
     * With no location this returns null rather than an Observable, so callers must null-check
     * before subscribing.
     */
    fun getKunitterObservable(location: Location?): Observable<ResponseBody>? {
        return if (location == null) {
            // The coordinates are sent as Double.toString text; a latitude of 35.68 goes out as
            // lat=35.68.
            null
        } else Retrofit.Builder().buildDefault("https://" + KntrEndPoint.API_HOST + "/").create<KunitoriApiService>(KunitoriApiService::class.java).getKunitter(location.latitude.toString(), location.longitude.toString()).doOnError { error -> KntrLog.d("Kunitter : " + error.message) }.doOnCompleted { KntrLog.d("Kunitter : success!") }
    }

    fun getKunitoriGetObservable(token: String): Observable<OnetimeTokenResponse> {
        // RELEASE is the user-visible version string, so "4.4.2" splits to a major part of "4" and
        // takes the first branch, while "10" or "13" takes the second.
        val sdkVersion = Build.VERSION.RELEASE
        // Android 4.x devices ask for the token over HTTPS too
        if (sdkVersion.split(".")[0] == "4") {
            return Retrofit.Builder().buildDefault("https://" + KntrEndPoint.HOST + "/").create<KunitoriApiService>(KunitoriApiService::class.java).getOneTimeToken(token)
                    .doOnError { error -> KntrLog.d("OneTimeToken : " + error.message) }
                    .doOnCompleted { KntrLog.d("OneTimeToken : success!") }
        } else {
            return Retrofit.Builder().buildDefault("https://" + KntrEndPoint.HOST + "/").create<KunitoriApiService>(KunitoriApiService::class.java).getOneTimeToken(token)
                    .doOnError { error -> KntrLog.d("OneTimeToken : " + error.message) }
                    .doOnCompleted { KntrLog.d("OneTimeToken : success!") }
        }
    }
}
