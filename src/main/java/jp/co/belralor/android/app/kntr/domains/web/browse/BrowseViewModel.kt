/*
 * Holds the state of the browser screen: plain flags, data-bound button and footer state, the last
 * own-host URL and a cached one-time token. startKunitori deactivates the button and fetches a
 * token. postKunitori saves the location, builds a form-style POST body and passes it to
 * listener.shouldPostUrl, fetching a token first if none is cached. A failed fetch during posting
 * calls listener.onErrorKunitori. exitKunitori drops the token and reactivates the button. Rx
 * subscriptions are gathered in two composites and both are cleared by unsubscribe.
 */
package jp.co.belralor.android.app.kntr.domains.web.browse

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Vibrator
import android.widget.Toast

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField

import java.net.URL

import jp.co.belralor.android.app.kntr.App
import jp.co.belralor.android.app.kntr.R
import jp.co.belralor.android.app.kntr.domains.web.models.BrowseApiManager
import jp.co.belralor.android.app.kntr.domains.web.models.OnetimeTokenResponse
import jp.co.belralor.android.app.kntr.extensions.toUrlSafely
import jp.co.belralor.android.app.kntr.extensions.urlencode
import jp.co.belralor.android.app.kntr.extensions.isMyHost
import jp.co.belralor.android.app.kntr.sharedmodels.BoundaryMapSetting
import jp.co.belralor.android.app.kntr.sharedmodels.DomainList
import jp.co.belralor.android.app.kntr.sharedmodels.KntrEndPoint
import jp.co.belralor.android.app.kntr.sharedmodels.PreferenceStorage
import jp.co.belralor.android.app.kntr.sharedmodels.User
import jp.co.belralor.android.app.kntr.sharedmodels.location.LocationDBManager
import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog

import rx.subscriptions.CompositeSubscription

class BrowseViewModel(private val listener: ViewModelListener?) {
    interface ViewModelListener {
        fun onErrorKunitori()

        fun shouldPostUrl(url: String, postData: ByteArray)
    }

    var isReloading = false
    var isDoingHistoryBack = false
    var canMoveOtherPageOnApp = false
    var isShowingSimpleKntrFragment = false
    var isShowingUpdateDialogFragment = false
    var isLoading = false
    var isPlayingVideo = false

    /**
     * ブラウザの現在のURLが自ホストであれば保持する。
     */
    var lastKntrUrl: String = ""
        set(value) {
            // Values that toUrlSafely cannot parse, or whose host fails isMyHost, are dropped
            // silently, so the field keeps the previous own-host URL.
            val url = value.toUrlSafely()
            if (url?.isMyHost() == true) {
                field = value
            }
        }

    var oneTimeToken: String? = null

    /**
     * Rebuilt on every read from KntrEndPoint.HOST, with no path and no trailing slash.
     */
    val defaultUrl: String
        get() = "https://${KntrEndPoint.HOST}"

    val userAgent: String
        get() = App.userAgentString

    fun shouldStartLoginActivity(): Boolean = !User.isLoggedIn

    val kntrButtonState = KntrButtonState()
    val kntrFooterState = KntrFooterState()

    // 購読
    private val subscriptions = CompositeSubscription()
    private val domainListSubscriptions = CompositeSubscription()

    /**
     * Resolved only on first use and cast as nullable, so the safe call in toggleKntrMode skips
     * vibration when the service is absent.
     */
    private val vibrator: Vibrator? by lazy {
        (App.context.getSystemService(Context.VIBRATOR_SERVICE)) as Vibrator?
    }

    fun exitKunitori() {
        isShowingSimpleKntrFragment = false
        // Clearing the token makes the next postKunitori fetch a fresh one.
        oneTimeToken = null
        kntrButtonState.isActive.set(true)

    }

    fun startKunitori() {
        kntrButtonState.isActive.set(false)
        getOneTimeToken()
    }

    fun toggleKntrMode() {
        // When BoundaryMapSetting cannot be used, nothing happens: no vibration, no toggle and no
        // refresh.
        if (!BoundaryMapSetting.canUse()) {
            return
        }

        vibrator?.vibrate(200)
        BoundaryMapSetting.toggle()
        refreshSimpleMode()
    }

    fun refreshSimpleMode() {
        // isSimpleMode is the inverse of isEnable, so an enabled boundary map means the button is
        // not in simple mode.
        kntrButtonState.isSimpleMode.set(!BoundaryMapSetting.isEnable)
    }

    private fun generatePostData(targetUrl: String, location: Location): ByteArray {
        val lat = location.latitude
        val lng = location.longitude

        // Only the target URL is URL-encoded, and the other values are inserted as they stand. For
        // example, latitude 35.0 and longitude 139.5 give "&lat=35.0&lng=139.5". The string is
        // then encoded with Kotlin's default UTF-8.
        val postDataStr = "token=${User.userToken}&onetimekey=$oneTimeToken" +
                "&lat=$lat&lng=${lng}&url=${targetUrl.urlencode()}"
        return postDataStr.toByteArray()
    }

    fun postKunitori(gottenLocation: Location) {
        // Kept as a lambda so it can run at once or as the onNext callback once a token arrives;
        // the location is stored before the request is handed off.
        val notifyPageLoadFunc: () -> Unit = {
            // 位置情報の保存
            LocationDBManager().insert(gottenLocation)
            KntrLog.d("location saved.")

            // サーバ通信
            val data = generatePostData(lastKntrUrl, gottenLocation)
            val getUrl = "https://${KntrEndPoint.HOST}/api/areaget/get.html"

            KntrLog.d("get page load started.")

            listener?.shouldPostUrl(getUrl, data)
        }

        val errorFunc: () -> Unit = {
            listener?.onErrorKunitori()
        }

        // onetimekey を取得済か
        if (oneTimeToken != null) {
            notifyPageLoadFunc()
        } else {
            getOneTimeToken(notifyPageLoadFunc, errorFunc)
        }
    }

    /**
     * 購読を破棄
     */
    fun unsubscribe() {
        // clear unsubscribes every held subscription and leaves the composite reusable, so later
        // getOneTimeToken calls can still register.
        subscriptions.clear()
        domainListSubscriptions.clear()
    }

    fun getOneTimeToken(
        onNext: () -> Unit = {},
        onError: () -> Unit = {}
    ) {
        // Subscribes on the computation scheduler with no observeOn, and the subscription is added
        // to subscriptions so that unsubscribe cancels a pending fetch.
        BrowseApiManager.getKunitoriGetObservable(User.userToken)
            .subscribeOn(rx.schedulers.Schedulers.computation())
            .subscribe({ res ->
                if (res?.response?.status?.code != "1") {
                    // A status code other than the string "1", or a null anywhere along that
                    // chain, is thrown inside onNext. RxJava routes the exception to the error
                    // lambda, so onError runs and the cached token keeps its old value.
                    throw Exception("error on getOneTimeToken : response is $res")
                }
                oneTimeToken = res.response.parameter.onetimekey

                KntrLog.d("get token : $oneTimeToken")

                // ページ読み込み通知を行う
                onNext()
            }, {
                KntrLog.d("error on getOneTimeToken : $it")
                onError()
            })
            .also {
                subscriptions.add(it)
            }
    }

    fun openUrlInBrowser(activity: Activity, url: URL) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url.toString())).apply {
            // NEW_TASK lets the viewer start in its own task, and the toast is shown after the
            // intent is sent.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }

        activity.startActivity(intent)
        Toast.makeText(activity, "ブラウザで開きます", Toast.LENGTH_SHORT).show()
    }

    fun openUrlInMailer(activity: Activity, url: String) {
        val uri = Uri.parse(url)
        // SENDTO uses the given URI unchanged, so a mailto: URL chooses the recipient.
        val intent = Intent(Intent.ACTION_SENDTO, uri).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        activity.startActivity(intent)
    }

    fun setDomainList() {
        // ドメインセットする
        DomainList.setDomains().also { domainListSubscriptions.add(it) }
    }

    fun setShouldKntrFooterBeHidden(isHidden: Boolean) {
        kntrFooterState.shouldBeHidden.set(isHidden)
    }

    fun setShouldKntrButtonBeHidden(isHidden: Boolean) {
        kntrButtonState.shouldBeHidden.set(isHidden)
    }

    class KntrButtonState {
        /**
         * 設定内容でポジションを設定しなおす
         */
        fun refresh() {
            // The first entry of the kntr_button_position_values array is the default when the
            // kntr_button_position preference is unset.
            val posValues = App.context.resources.getStringArray(R.array.kntr_button_position_values)
            val defaultPosVal = posValues[0]

            val newPosValue =
                PreferenceStorage.getString("kntr_button_position", defaultPosVal)

            // Elvis binds tighter than ==, so while layoutMode is still null the right side is
            // true and the match fails. Only a value equal to the stored one returns early, which
            // spares observers a redundant change.
            if (newPosValue == layoutMode.get() ?: true) {
                return
            }

            layoutMode.set(newPosValue)
        }

        val layoutMode: ObservableField<String> = ObservableField()
        /**
         * Read once at construction and then updated only through refreshSimpleMode.
         */
        val isSimpleMode = ObservableBoolean(!BoundaryMapSetting.isEnable)
        val isActive = ObservableBoolean(true)
        val isGetting = ObservableBoolean(false)

        val shouldBeHidden = ObservableBoolean(false)

        /**
         * The init block comes after the property declarations, so layoutMode is set up before
         * refresh reads it. Moving init above them would make refresh see an uninitialized field.
         */
        init {
            refresh()
        }
    }

    class KntrFooterState {
        val shouldBeHidden = ObservableBoolean(false)
        val isActive = ObservableBoolean(false)
    }
}
