/*
 * Runs a callback once on the Android main thread after a delay, keeping each pending timer in one
 * CompositeSubscription so it can be cancelled alone or with all the others; errors from a timer
 * are only logged.
 */
package jp.co.belralor.android.app.kntr.sharedmodels

import java.util.concurrent.TimeUnit

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog

class RxTimer {
    private val subscriptions = CompositeSubscription()

    fun clear(subscription: Subscription) {
        subscriptions.remove(subscription)
    }

    fun clearAll() {
        // clear unsubscribes every held timer but leaves the composite usable for later start
        // calls.
        subscriptions.clear()
    }

    fun start(delayInMillis: Long, onComplete: () -> Unit): Subscription {
        val subscription = Observable.timer(delayInMillis, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onComplete() }, { KntrLog.printStackTrace(it) })
        subscriptions.add(subscription)
        return subscription
    }
}
