/*
 * Declares the Retrofit endpoint interface used by BrowseApiManager: three parameterless fetches
 * exposed as annotated getter properties, plus two calls that take query parameters.
 */
package jp.co.belralor.android.app.kntr.domains.web.models

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Query
import rx.Observable

interface KunitoriApiService {
    @get:GET("stcl/menu_control.json")
    val prclMenuStats: Observable<PrclMenuStatsResponse>

    @get:GET("android/menu/menu_list_android.json")
    val menuList: Observable<MenuListResponse>

    @get:GET("android/menu/menu_files_android.zip")
    val iconZip: Observable<ResponseBody>

    @GET("api/areaget/create.html")
    fun getOneTimeToken(@Query("token") token: String): Observable<OnetimeTokenResponse>

    /**
     * The leading slash makes this path resolve from the host root, whatever path the base URL
     * carries.
     */
    @GET("/kunitter/index.json")
    fun getKunitter(@Query("lat") lat: String, @Query("lng") lng: String): Observable<ResponseBody>
}
