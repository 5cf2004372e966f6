/*
 * Uploads one report as a multipart POST to /report/save.json and exposes the parsed JSON reply as
 * an Observable. call turns the photo file, or else the fully read photo stream, into a part
 * alongside contents, code and comment. It then builds a Retrofit service with the RxJava adapter
 * and Gson converter and invokes it. Every request is executed by a client obtained from
 * HttpClientGenerator, and Response mirrors the reply fields that the view model reads.
 */
package jp.co.belralor.android.app.kntr.domains.reports.upload.models

import okhttp3.Call
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

import java.io.ByteArrayOutputStream

import jp.co.belralor.android.app.kntr.sharedmodels.HttpClientGenerator
import jp.co.belralor.android.app.kntr.sharedmodels.KntrEndPoint

import rx.Observable

import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

import com.google.gson.annotations.SerializedName

/**
 * 投稿を行うAPIをまとめたもの
 */
object ReportSaveApi {
    val MEDIA_TYPE_MULTIPART = MediaType.parse("multipart/form-data")

    fun call(contents: String?, code: String?, report: ReportContents): Observable<Response> {
        val photoFile = report.photoFile
        // A photo file takes precedence, and when it is set photoStream is ignored.
        var requestBody: RequestBody? = if (photoFile != null) {
            RequestBody.create(MEDIA_TYPE_MULTIPART, photoFile)
        } else {
            null
        }
        // photoFileがnullの場合、photoStreamも眺めてみる
        if (requestBody == null && report.photoStream != null) {
            val stream = ByteArrayOutputStream()
            // Reads the whole stream into memory; the stream is left open here for its owner to
            // close.
            report.photoStream!!.copyTo(stream)
            requestBody = RequestBody.create(MEDIA_TYPE_MULTIPART, stream.toByteArray())
        }

        val saveService = Retrofit.Builder()
            .baseUrl("https://${KntrEndPoint.API_HOST}")
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .callFactory(object : Call.Factory {
                override fun newCall(request: Request): Call {
                    // Each request gets a client freshly built by HttpClientGenerator rather than
                    // a shared one.
                    return HttpClientGenerator().generate().newCall(request)
                }
            })
            .build()
            .create(Service::class.java)

        // Retrofit leaves out a null part, so a report with neither a file nor a stream is sent
        // without an image, and a missing contents or code is not sent.
        return saveService.call(
            contents?.let { RequestBody.create(MEDIA_TYPE_MULTIPART, it) },
            code?.let { RequestBody.create(MEDIA_TYPE_MULTIPART, it) },
            RequestBody.create(MEDIA_TYPE_MULTIPART, report.comment),
            requestBody
        )
    }

    data class Response(
        @SerializedName("response_code") val responseCode: Int,
        val contents: Contents
    ) {
        data class Contents(
            @SerializedName("error_code") val errorCode: String?,
            @SerializedName("error_message") val errorMessage: String?,
            @SerializedName("redirect_url") val redirectUrl: String?
        )
    }

    private interface Service {
        @Multipart
        @POST("/report/save.json")
        fun call(
            @Part("contents") contents: RequestBody?,
            @Part("code") code: RequestBody?,
            @Part("comment") comment: RequestBody,
            @Part("upload_image\"; filename=\"photo.jpg\" ") photo: RequestBody?
        ): Observable<Response>
    }
}
