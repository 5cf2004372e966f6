/*
 * Fetches map event data from the api/maps/event path on KntrEndPoint.HOST and lets Gson map the
 * JSON into nested data classes. call() builds a Retrofit instance through buildDefault and
 * returns the interface's Observable. The response holds a code, a date and contents split into
 * category items and area items, and both item kinds carry a categoryId.
 */
package jp.co.belralor.android.app.kntr.domains.boundarymap.models.api

import com.google.gson.annotations.SerializedName
import java.util.ArrayList
import jp.co.belralor.android.app.kntr.extensions.buildDefault
import jp.co.belralor.android.app.kntr.sharedmodels.KntrEndPoint
import retrofit2.Retrofit
import retrofit2.http.GET
import rx.Observable

class KntrEventApi {

    private interface ApiInterface {
        @GET("api/maps/event")
        fun get(): Observable<KntrEvent>
    }

    /**
     * Returns a cold Observable: the request is sent when it is subscribed to.
     */
    fun call(): Observable<KntrEvent> {
        // A new Retrofit instance is built on each call; none is kept between calls.
        val retrofit = Retrofit.Builder().buildDefault("https://" + KntrEndPoint.HOST + "/")
        return retrofit.create(ApiInterface::class.java).get()
    }

    data class KntrEvent(
        val response: KntrEventResponse
    ) {
        /**
         * Nullable fields stay null when their key is absent; responseCode is read from the
         * "responce_code" key.
         */
        data class KntrEventResponse(
            @SerializedName("responce_code")
            val responseCode: Int?,
            val date: String?,
            val contents: KntrEventContents?
        )

        data class KntrEventContents(
            val category: KntrEventCategory?,
            val area: KntrEventArea?
        )

        data class KntrEventCategory(
            @SerializedName("item")
            val items: ArrayList<KntrEventCategoryItem>
        )

        /**
         * Start and end dates stay raw strings; nothing here parses them.
         */
        data class KntrEventCategoryItem(
            @SerializedName("category_id")
            val categoryId: Int,
            @SerializedName("category_name")
            val categoryName: String,
            @SerializedName("start_date")
            val startAt: String,
            @SerializedName("end_date")
            val finishAt: String
        )

        data class KntrEventArea(
            @SerializedName("item")
            val items: ArrayList<KntrEventAreaItem>
        )

        /**
         * Only text is nullable in an area item.
         */
        data class KntrEventAreaItem(
            @SerializedName("category_id")
            val categoryId: Int,
            @SerializedName("area_id")
            val areaId: Int,
            @SerializedName("area_name")
            val areaName: String,
            val lng: Double,
            val lat: Double,
            val text: String?
        )
    }

}
