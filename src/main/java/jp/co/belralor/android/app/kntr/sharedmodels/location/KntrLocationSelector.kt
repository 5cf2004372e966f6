/*
 * Merges up to four location sources into one stream, drops null, inaccurate and stale fixes, and
 * hands each remaining fix to a Listener, sending fixes flagged by isMock to a separate callback.
 * connect builds and subscribes the pipeline and keeps the subscription in a
 * CompositeSubscription. disconnect clears it, which unsubscribes every source so each provider
 * can unregister from the platform. Tracking mode thins fused fixes to at most one per second and
 * resubscribes on error. One-shot mode thins harder and gives up after fifteen quiet seconds.
 */
package jp.co.belralor.android.app.kntr.sharedmodels.location

import android.location.Location
import java.util.concurrent.TimeUnit
import jp.co.belralor.android.app.kntr.extensions.isGoodAccuracy
import jp.co.belralor.android.app.kntr.extensions.isMock
import jp.co.belralor.android.app.kntr.extensions.isOld
import jp.co.belralor.android.app.kntr.sharedmodels.Carrier
import jp.co.belralor.android.app.kntr.sharedmodels.location.providers.FusedLocationProvider
import jp.co.belralor.android.app.kntr.sharedmodels.location.providers.GPSLocationProvider
import jp.co.belralor.android.app.kntr.sharedmodels.location.providers.NetworkLocationProvider
import jp.co.belralor.android.app.kntr.sharedmodels.location.providers.SPModeLocationProvider
import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog
import rx.Observable
import rx.Subscriber
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * 位置情報選択クラス
 *
 */
class KntrLocationSelector(private val listener: Listener, private val isTracking: Boolean) {
    interface Listener {
        fun getSelectedLocation(location: Location)
        fun onLocationUnavailable()
        fun onLocationTimeout()
        fun onDetectedMockLocation()
    }

    /**
     * Holds each subscription made by connect; clear() unsubscribes them all but leaves the
     * container usable for a later connect.
     */
    private val subscriptions = CompositeSubscription()

    private fun getProviders(): Array<Observable<out Location?>> {
        // A provider returns null when its source is unusable. sample keeps only the newest fused
        // fix in each window: 1000 ms when tracking, 3000 ms otherwise. In one-shot mode a network
        // fix passes only after 3000 ms with no newer one.
        val providers: Array<Observable<out Location?>?> = if (isTracking) {
            arrayOf(
                    FusedLocationProvider().getObservable()?.sample(1000, TimeUnit.MILLISECONDS),
                    GPSLocationProvider().getObservable(),
                    NetworkLocationProvider().getObservable(),
                    SPModeLocationProvider().getObservable()
            )
        } else {
            arrayOf(
                    FusedLocationProvider().getObservable()?.sample(3000, TimeUnit.MILLISECONDS),
                    GPSLocationProvider().getObservable(),
                    NetworkLocationProvider().getObservable()?.debounce(3000, TimeUnit.MILLISECONDS),
                    SPModeLocationProvider().getObservable()
            )
        }
        // Unusable providers are dropped here, so an empty array means there is no source at all.
        return providers.filterNotNull().toTypedArray()
    }

    fun connect() {
        KntrLog.d("Wi-Fi enable : ${Carrier.isEnabledWiFi}")
        val providers = getProviders()

        // With no source there is nothing to merge, so the caller is told at once and no
        // subscription is kept.
        if (providers.isEmpty()) {
            listener.onLocationUnavailable()
            return
        }

        val obs = Observable
                .merge<Location>(providers)
                .observeOn(Schedulers.computation())
                .filter { location -> location != null }
                .filter { location ->
                    if (location.isGoodAccuracy) {
                        true
                    } else {
                        KntrLog.d("skip location (bad accuracy) : ${location}")
                        false
                    }
                }
                .filter { location ->
                    if (location.isOld) {
                        KntrLog.d("skip location (too old)      : ${location}")
                        false
                    } else {
                        true
                    }
                }

        // Tracking resubscribes to every source after an error. One-shot switches to a fallback
        // that only reports the timeout once no fix has passed the filters for 15 seconds, counted
        // from subscription or from the previous fix.
        val subscription = (
            when (isTracking) {
                true -> obs.retry()
                false -> obs.timeout(15, TimeUnit.SECONDS, Observable.create<Location> {
                    KntrLog.printStackTrace(Exception("Location Timeout"))
                    listener.onLocationTimeout()
                })
            })
            .subscribe(object : Subscriber<Location>() {
                // Completion, errors and the timeout all reach the listener as onLocationTimeout.
                override fun onCompleted() {
                    KntrLog.d("location complete")
                    listener.onLocationTimeout()
                }

                override fun onError(e: Throwable?) {
                    KntrLog.d("location error : ${e?.message}")
                    listener.onLocationTimeout()
                }

                override fun onNext(location: Location) {
                    // A mock fix is reported but never delivered as a location.
                    if (location.isMock) {
                        KntrLog.d("location NG : ${location}")
                        KntrLog.printStackTrace(Throwable("detected mock location"))
                        listener.onDetectedMockLocation()
                    } else {
                        KntrLog.d("location OK : ${location}")
                        listener.getSelectedLocation(location)
                    }
                }
            })

        subscriptions.add(subscription)
    }

    fun disconnect() {
        subscriptions.clear()
    }
}
