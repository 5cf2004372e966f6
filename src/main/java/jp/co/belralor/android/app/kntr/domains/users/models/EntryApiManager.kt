/*
 * Sends the member entry request. Each call builds a new Retrofit client for the API host via
 * buildDefault, creates the UserApiService proxy and returns the Observable that entryApi yields,
 * with all four strings forwarded unchanged.
 */
package jp.co.belralor.android.app.kntr.domains.users.models

import jp.co.belralor.android.app.kntr.extensions.buildDefault
import jp.co.belralor.android.app.kntr.sharedmodels.KntrEndPoint
import rx.Observable
import retrofit2.Retrofit

/**
 * EntryApiManager は、API 通信を管理するマネージャです。
 */
class EntryApiManager {
  /**
   * No client is cached, so every call rebuilds the Retrofit instance and the service proxy.
   */
  fun getEntryObservable(
      key1: String,
      key2: String,
      agreement: String,
      token: String
  ): Observable<EntryResponse> {
    // EntryApi の関数を実行し、レスポンスを返す。
    return Retrofit.Builder()
        .buildDefault("https://" + KntrEndPoint.API_HOST + "/")
        .create(UserApiService::class.java)
        .entryApi(
            key1,
            key2,
            agreement,
            token)
  }
}
