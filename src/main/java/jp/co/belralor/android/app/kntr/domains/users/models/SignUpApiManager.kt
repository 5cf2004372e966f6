/*
 * Sends a sign-up request through a freshly built Retrofit client on the API host and returns the
 * Observable from UserApiService.signUpApi.
 */
package jp.co.belralor.android.app.kntr.domains.users.models

import jp.co.belralor.android.app.kntr.extensions.buildDefault
import jp.co.belralor.android.app.kntr.sharedmodels.KntrEndPoint
import rx.Observable
import retrofit2.Retrofit

/**
 * SignUpApiManager は、API 通信を管理するマネージャです。
 */
class SignUpApiManager {
  /**
   * The agreed flag is turned into an integer before sending, so true becomes 1 and false becomes
   * 0; the four strings are forwarded unchanged.
   */
  fun getSignUpObservable(
      id: String,
      password: String,
      passwordConfirm: String,
      agreed: Boolean,
      signUpToken: String
  ): Observable<SignUpResponse> {
    // SignUpApi の関数を実行し、レスポンスを返す。
    return Retrofit.Builder()
        .buildDefault("https://" + KntrEndPoint.API_HOST + "/")
        .create(UserApiService::class.java)
        .signUpApi(id, password, passwordConfirm, (if (agreed) 1 else 0), signUpToken)
  }
}
