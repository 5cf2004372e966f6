/*
 * Sends the login request. It builds a Retrofit client for the API host with buildDefault and
 * returns the Observable from UserApiService.loginApi for the given ID and password.
 */
package jp.co.belralor.android.app.kntr.domains.users.models

import jp.co.belralor.android.app.kntr.extensions.buildDefault
import jp.co.belralor.android.app.kntr.sharedmodels.KntrEndPoint
import rx.Observable
import retrofit2.Retrofit

/**
 * LoginApiManager は、API 通信を管理するマネージャです。
 */
class LoginApiManager {
  /**
   * A new client and service proxy are built on every call.
   */
  fun getLoginObservable(id: String, password: String): Observable<LoginResponse> {
    // LoginApi の関数を実行し、レスポンスを返す。
    return Retrofit.Builder()
        .buildDefault("https://" + KntrEndPoint.API_HOST + "/")
        .create(UserApiService::class.java)
        .loginApi(id, password)
  }
}
