/*
 * Downloads a zip archive of polygon data from the app API using the user token, saves it to
 * private storage as 6000.zip and unzips it there, reporting each stage through a callback. The
 * Retrofit call is built once, when the object is constructed, and call() runs it synchronously on
 * the caller's thread. ProgressResponseBody counts bytes as they are read. cancel() can be called
 * from another thread; it sets a volatile flag so that the exception it causes is reported as a
 * cancel rather than an error.
 */
package jp.co.belralor.android.app.kntr.domains.boundarymap.models.api

import android.content.Context

import okhttp3.MediaType
import okhttp3.Request
import okhttp3.ResponseBody

import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio
import okio.Source

import java.io.IOException

import jp.co.belralor.android.app.kntr.App
import jp.co.belralor.android.app.kntr.domains.boundarymap.models.DownloadStatus
import jp.co.belralor.android.app.kntr.sharedmodels.HttpClientGenerator
import jp.co.belralor.android.app.kntr.sharedmodels.InternalStorage
import jp.co.belralor.android.app.kntr.sharedmodels.KntrEndPoint
import jp.co.belralor.android.app.kntr.sharedmodels.User
import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

class SoraPolygonByZipApi {
    private interface ApiInterface {
        @FormUrlEncoded
        @POST("polygon/getrealmpolygon")
        fun get(
            @Field("token") token: String,
            @Field("polygon_version") polygonVersion: Int?
        ): Call<ResponseBody>
    }

    /**
     * Volatile because cancel() is expected to run on a different thread from call().
     */
    @Volatile
    private var isCancelling = false

    private var currentProgress = 0

    /**
     * A Retrofit Call can be executed only once, so each instance supports a single download. The
     * token is read when the object is constructed.
     */
    private val call = Retrofit.Builder()
        .baseUrl("https://${KntrEndPoint.API_HOST}/")
        .addConverterFactory(ScalarsConverterFactory.create())
        .callFactory(object : okhttp3.Call.Factory {
            // Each request goes through a client freshly obtained from HttpClientGenerator.
            override fun newCall(request: Request): okhttp3.Call {
                return HttpClientGenerator().generate().newCall(request)
            }
        })
        .build()
        .create(ApiInterface::class.java)
        .get(User.userToken, 1)

    /**
     * Statuses come in this order: STARTED, then SAVING, UNZIPPING and DONE, or else CANCEL or
     * ERROR. Bytes are pulled during the copy below, so DOWNLOADING updates arrive after SAVING.
     */
    fun call(update: (downloadStatus: DownloadStatus, progress: Int) -> Unit) {
        update(DownloadStatus.STATUS_STARTED, 0)

        val body: ResponseBody
        try {
            body = ProgressResponseBody(call.execute().body()!!, onUpdate = { bytesRead, _ ->
                // Progress is estimated against a fixed expected archive size
                val progress = (bytesRead / 22547324f * 100).toInt()
                if (progress >= currentProgress + 10) {
                    // Rounds down to a multiple of 10: with 2,500,000 bytes read the progress is
                    // 11, which is at least 0 + 10, so 10 is reported, and the next report needs
                    // 20.
                    currentProgress = progress - (progress % 10)
                    update(DownloadStatus.STATUS_DOWNLOADING, currentProgress)
                }
            })
        } catch (e: Exception) {
            // Catches any Exception, including the one thrown when the body is null.
            if (isCancelling) {
                update(DownloadStatus.STATUS_CANCEL, 100)
            } else if (!isCancelling) {
                update(DownloadStatus.STATUS_ERROR, 100)
            }
            KntrLog.printStackTrace(e)
            return
        }

        try {
            update(DownloadStatus.STATUS_SAVING, 100)

            // Copying this stream drives ProgressResponseBody's reads and therefore the progress
            // callback.
            body.byteStream().use { input ->
                App.context.openFileOutput("6000.zip", Context.MODE_PRIVATE).use { output ->
                    input.copyTo(output)
                }
            }

            update(DownloadStatus.STATUS_UNZIPPING, 100)
            // Only IOException is caught below; any other failure from the unzip propagates to the
            // caller.
            InternalStorage.unzipFile("6000.zip")

            update(DownloadStatus.STATUS_DONE, 100)
        } catch (e: IOException) {
            if (isCancelling) {
                update(DownloadStatus.STATUS_CANCEL, 100)
            } else if (!isCancelling) {
                update(DownloadStatus.STATUS_ERROR, 100)
            }
            KntrLog.printStackTrace(e)
        }
    }

    fun cancel() {
        isCancelling = true
        call.cancel()
    }

    /**
     * Wraps the body so that every read reports the running byte total and the content length.
     */
    inner class ProgressResponseBody(
        val responseBody: ResponseBody,
        val onUpdate: (Long, Long) -> Unit
    ) : ResponseBody() {
        var bufferedSource: BufferedSource? = null

        override fun contentLength(): Long = responseBody.contentLength()

        override fun contentType(): MediaType? = responseBody.contentType()

        /**
         * The source is cached so the counting wrapper is created once and its total keeps
         * accumulating.
         */
        override fun source(): BufferedSource {
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(source(responseBody.source()))
            }
            return bufferedSource!!
        }

        private fun source(source: Source): Source {
            return object : ForwardingSource(source) {
                var totalBytesRead = 0L

                override fun read(sink: Buffer, byteCount: Long): Long {
                    val bytesRead = super.read(sink, byteCount)
                    // At end of stream, read returns -1, so the total stays the same but onUpdate
                    // is still called once more.
                    totalBytesRead += if (bytesRead != -1L) bytesRead else 0
                    onUpdate(totalBytesRead, responseBody.contentLength())
                    return bytesRead
                }
            }
        }
    }
}
