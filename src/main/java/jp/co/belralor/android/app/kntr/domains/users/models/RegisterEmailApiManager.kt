/*
 * Submits an email registration. It builds a Retrofit client for the API host through buildDefault
 * and returns the Observable from registerEmailApi for the email and register token.
 */
package jp.co.belralor.android.app.kntr.domains.users.models

import jp.co.belralor.android.app.kntr.extensions.buildDefault
import jp.co.belralor.android.app.kntr.sharedmodels.KntrEndPoint
import rx.Observable
import retrofit2.Retrofit

/**
 * RegisterEmailApiManager は、API 通信を管理するマネージャです。
 */
class RegisterEmailApiManager {
  /**
   * As in the other API managers, the client is rebuilt on every call, and both arguments are
   * forwarded unchanged.
   */
  fun getRegisterEmailObservable(
      email: String,
      registerToken: String): Observable<RegisterEmailResponse> {
    // RegisterEmailApi の関数を実行し、レスポンスを返す。
    return Retrofit.Builder()
        .buildDefault("https://" + KntrEndPoint.API_HOST + "/")
        .create(UserApiService::class.java)
        .registerEmailApi(email, registerToken)
  }
}
