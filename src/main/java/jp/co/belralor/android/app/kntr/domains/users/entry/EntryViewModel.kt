/*
 * Registers a new user through the entry API. generateUser creates two random keys and an
 * agreement flag, signs them with Cryption.generateHash, and runs the request on the IO scheduler
 * with results delivered on the main thread. A response with ApiResponse.OK stores the native
 * token and tells the listener to move on. Any other response code, or a stream error, clears the
 * progress flag and reports onError. Every request joins one CompositeSubscription, which
 * unsubscribe cancels.
 */
package jp.co.belralor.android.app.kntr.domains.users.entry

import androidx.databinding.BaseObservable
import androidx.databinding.ObservableBoolean

import jp.co.belralor.android.app.kntr.domains.users.models.EntryApiManager
import jp.co.belralor.android.app.kntr.domains.users.models.EntryResponse
import jp.co.belralor.android.app.kntr.extensions.generateRandomString
import jp.co.belralor.android.app.kntr.sharedmodels.ApiResponse
import jp.co.belralor.android.app.kntr.sharedmodels.Cryption
import jp.co.belralor.android.app.kntr.sharedmodels.User
import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog

import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class EntryViewModel(val listener: EntryViewModelListener) {

    /**
     * Bound to the layout by EntryActivity; shouldShowProgress drives the progress indicator.
     */
    val entryState: EntryState = EntryState()
    val subscriptions: CompositeSubscription = CompositeSubscription()

    fun generateUser() {
        // Progress turns on here and is turned off only on failure paths; on success it stays
        // visible while the listener leaves the screen.
        entryState.shouldShowProgress.set(true)
        val key1 = String.generateRandomString(25)
        val key2 = String.generateRandomString(20)
        val agreement = "1"
        // The hash covers the same three names and values that are sent to the API, so any added
        // request field must also be added here.
        val hmac = Cryption.generateHash(mutableMapOf(
            "key1" to key1,
            "key2" to key2,
            "agreement" to agreement)
        )
        val subscription: Subscription = EntryApiManager().getEntryObservable(key1, key2, agreement, hmac)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<EntryResponse>() {
                override fun onNext(response: EntryResponse?) {
                    if (response == null) {
                        return
                    }
                    if (response.responseCode == ApiResponse.OK) {
                        User.autoGenerate(response.contents.native_token)
                        listener.shouldStartActivity()
                    } else {
                        entryState.shouldShowProgress.set(false)
                        listener.onError()
                    }
                }

                override fun onCompleted() {
                }

                override fun onError(e: Throwable?) {
                    e?.let {
                        KntrLog.d("EntryViewModel onError : " + it.message)
                    }
                    entryState.shouldShowProgress.set(false)
                    listener.onError()
                }
            })
        // Once unsubscribe has run, RxJava's CompositeSubscription cancels any subscription added
        // later, so a generateUser call after that stops its request immediately.
        subscriptions.add(subscription)
    }

    fun unsubscribe() {
        KntrLog.d("EntryViewModel : unsubscribing...")
        subscriptions.unsubscribe()
    }

    interface EntryViewModelListener {
        fun shouldStartActivity()

        fun onError()
    }

    class EntryState : BaseObservable() {
        val shouldShowProgress: ObservableBoolean = ObservableBoolean()

        init {
            shouldShowProgress.set(false)
        }
    }

    companion object {
        /**
         * Intent extra key that EntryActivity.onCreate reads to open WebViewActivity.
         */
        val EXTRA_INTENT_URI = "extra_intent_uri"
    }
}
