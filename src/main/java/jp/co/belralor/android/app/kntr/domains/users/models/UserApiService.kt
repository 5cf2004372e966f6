/*
 * Declares Retrofit endpoints for login and sign-up, each posting form-encoded fields to a path
 * relative to the client's base URL and returning an RxJava 1 Observable of the parsed response.
 * Callers choose the schedulers, and the request is made only once the Observable is subscribed.
 */
package jp.co.belralor.android.app.kntr.domains.users.models

import rx.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * User core API
 */
interface UserApiService {

    /**
     * Sends the login value and password as the login_para and password fields.
     */
    @FormUrlEncoded
    @POST("login/index.json")
    fun loginApi(
            @Field("login_para") loginPara: String,
            @Field("password") password: String
    ): Observable<LoginResponse>

    /**
     * The generate_token field travels alongside two generic keys and the agreement value, all as
     * strings.
     */
    @FormUrlEncoded
    @POST("signup/generate.json")
    fun entryApi(
            @Field("key1") key1: String,
            @Field("key2") key2: String,
            @Field("agreement") agreement: String,
            @Field("generate_token") generateToken: String
    ): Observable<EntryResponse>

    /**
     * Here agreement is an Int, unlike the String in entryApi.
     */
    @FormUrlEncoded
    @POST("signup/index.json")
    fun signUpApi(
            @Field("login_id") loginId: String,
            @Field("password") password: String,
            @Field("password_confirm") passwordConfirm: String,
            @Field("agreement") agreement: Int,
            @Field("signup_token") signUpToken: String
    ): Observable<SignUpResponse>

    /**
     * The token is sent along with the email; RegisterEmailViewModel builds it from the email
     * alone.
     */
    @FormUrlEncoded
    @POST("signup/email.json")
    fun registerEmailApi(
            @Field("email") email: String,
            @Field("register_email_token") registerEmailToken: String
    ): Observable<RegisterEmailResponse>

}
