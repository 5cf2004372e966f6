/*
 * Fetches a position from a remote XML location API and delivers it as an android Location through
 * an RxJava 1 Observable. Subscribing binds a Listener to the subscriber and schedules connect
 * twice on the IO scheduler. connect posts the request from makeRequest, blocks on the reply,
 * parses it with SpmodeLocationXml and passes the first feature to the Listener. The pending
 * fetches live in subscriptions so that unsubscribing can cancel them. Everything is gated on
 * Carrier.isSpmode.
 */
package jp.co.belralor.android.app.kntr.sharedmodels.location.providers

import android.location.Location
import android.os.Bundle
import jp.co.belralor.android.app.kntr.sharedmodels.Carrier
import jp.co.belralor.android.app.kntr.sharedmodels.location.providers.parser.SpmodeLocationXml
import jp.co.belralor.android.app.kntr.traditional.Feature
import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import rx.Observable
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.concurrent.TimeUnit

/**
 * SPモード用の位置情報取得プロバイダー。
 */
class SPModeLocationProvider {
    companion object {
        /**
         * Used as the provider name of each Location built here, so Location.getProvider
         * identifies these fixes.
         */
        const val NAME_PROVIDER = "spmode"
    }

    private val url = "https://api.spmode.ne.jp/nwLocation/GetLocation"
    private val xml = MediaType.parse("application/xml; charset=UTF-8")
    internal var listener: Listener? = null
    /**
     * Holds the timer subscriptions. disconnect clears it, which unsubscribes them but leaves the
     * container usable by a later subscription.
     */
    internal val subscriptions = CompositeSubscription()

    interface Listener {
        fun onLocationUpdate(location: Location)
    }

    internal fun connect() {
        if (!isAvailable()) {
            return
        }
        val request = makeRequest()
        val client = OkHttpClient()
        // このcall()execute()を実行させるため非同期で呼び出す必要あり
        val response = client.newCall(request).execute()
        // Any status other than 200 yields no emission. The response is closed here because its
        // body is never read on this path.
        if (response.code() != 200) {
            response.close()
            return
        }
        val result = StringBuilder()
        val reader = BufferedReader(
            InputStreamReader(response.body()?.byteStream(), "UTF-8")
        )
        var line: String?
        while (true) {
            // The body is read line by line and rejoined with CRLF, so the parser gets one string
            // with uniform line endings.
            line = reader.readLine()
            if (line == null) {
                break
            }
            result.append(line)
            result.append("\r\n")
        }
        // Closing the reader also closes the body stream, which releases the response.
        reader.close()

        val resultXml = SpmodeLocationXml.parseXml(result.toString())
        // A null parse result or an empty feature list produces no emission; otherwise only the
        // first feature is used.
        if (resultXml != null && resultXml.featureList.isNotEmpty()) {
            val feature: Feature = resultXml.featureList[0]
            val location = Location(NAME_PROVIDER)
            val bundle = Bundle()
            // The address extra is filled only when the result code equals "2000", and is an empty
            // string for any other code. The code itself is always stored under "code".
            if (resultXml.resultCode == "2000") {
                bundle.putString("address", feature.adr)
            } else {
                bundle.putString("address", "")
            }
            bundle.putString("code", resultXml.resultCode)
            location.extras = bundle

            location.latitude = feature.latitude
            location.longitude = feature.longitude
            // This runs on the IO thread that called connect, so the subscriber's onNext arrives
            // there as well.
            listener?.onLocationUpdate(location)
        }
    }

    private fun disconnect() {
        subscriptions.clear()
    }

    private fun isAvailable(): Boolean {
        return Carrier.isSpmode
    }

    /**
     * Builds the same XML body on every call: the two API key elements followed by empty option
     * elements.
     */
    private fun makeRequest(): Request {
        val buffer = StringBuffer()
                .append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n")
                .append("<DDF ver=\"1.0\">\r\n")
                .append("<RequestInfo>\r\n")
                .append("<RequestParam>\r\n")
                .append("<APIKey>\r\n")
                .append("<APIKey1_ID>").append("YOUR_SPMODE_API_KEY1_ID").append("</APIKey1_ID>\r\n")
                .append("<APIKey2>").append("YOUR_SPMODE_API_KEY2").append("</APIKey2>\r\n")
                .append("</APIKey>\r\n")
                .append("<OptionProperty>\r\n")
                .append("<AreaCode></AreaCode>\r\n")
                .append("<AreaName></AreaName>\r\n")
                .append("<Adr></Adr>\r\n")
                .append("<AdrCode></AdrCode>\r\n")
                .append("<PostCode></PostCode>\r\n")
                .append("</OptionProperty>\r\n")
                .append("</RequestParam>\r\n")
                .append("</RequestInfo>\r\n")
                .append("</DDF>\r\n")
        val body = RequestBody.create(xml, buffer.toString())
        return Request.Builder().apply {
            url(url)
            post(body)
        }.build()
    }

    fun getObservable(): Observable<Location?>? {
        if (!isAvailable()) {
            return null
        }
        return Observable.create<Location> { subscriber ->
            this@SPModeLocationProvider.listener = object : SPModeLocationProvider.Listener {
                override fun onLocationUpdate(location: Location) {
                    subscriber.onNext(location)
                }
            }
            // 購読直後と15秒後に取得する
            val subscription = Observable
                    .timer(15, TimeUnit.SECONDS)
                    .startWith(0L)
                    .observeOn(Schedulers.io())
                    .subscribe({
                        // If connect throws, for example on a network failure, the error handler
                        // logs it and the timer stream ends. No later fetch then runs for this
                        // subscription.
                        connect()
                    }, { e: Throwable ->
                        KntrLog.printStackTrace(e)
                    })
            subscriptions.add(subscription)
        }
                .doOnUnsubscribe {
                    disconnect()
                }
                .onErrorReturn {
                    // An error becomes a single null emission, matching the nullable element type.
                    null
                }
                .subscribeOn(Schedulers.newThread())
    }
}
