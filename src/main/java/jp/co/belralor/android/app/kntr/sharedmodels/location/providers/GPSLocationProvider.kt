/*
 * Exposes the platform GPS provider as an RxJava Observable, with the class itself registered as
 * the LocationListener. Subscribing stores a private listener that forwards each onLocationChanged
 * fix to the subscriber, then registers for updates. Unsubscribing unregisters. The isConnected
 * flag keeps registration and removal paired, and getObservable returns null when GPS is switched
 * off.
 */
package jp.co.belralor.android.app.kntr.sharedmodels.location.providers

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import jp.co.belralor.android.app.kntr.App
import jp.co.belralor.android.app.kntr.sharedmodels.LocationSetting
import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog
import rx.Observable
import rx.Subscriber
import rx.functions.Action0
import rx.android.schedulers.AndroidSchedulers

/**
 * GPSLocationプロバイダ
 *
 */
class GPSLocationProvider: LocationListener {
    private interface Listener {
        fun onLocationUpdate(location: Location)
    }

    /**
     * Replaced on each subscription, so only the latest subscriber receives fixes.
     */
    private var listener: Listener? = null

    private val locationManager by lazy {
        App.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
    }

    private var isConnected = false

    private fun connect() {
        // Skipped without permission, with GPS off or when already registered, so repeated
        // subscribes register only once.
        if (LocationSetting.hasPermission() && isEnabled() && !isConnected) {
            locationManager?.apply {
                // Asks for fixes at most every 1000 ms and only after 10 m of movement.
                requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 10f, this@GPSLocationProvider)
            }
            isConnected = true
        }
    }

    private fun disconnect() {
        // Only removes updates that connect actually registered, and resets the flag so a later
        // subscribe can register again.
        if (isConnected) {
            locationManager?.apply {
                removeUpdates(this@GPSLocationProvider)
            }
            isConnected = false
        }
    }

    private fun isEnabled(): Boolean {
        return locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) ?: false
    }

    fun getObservable(): Observable<Location>? {
        if (!isEnabled()) {
            return null
        }

        return Observable
                .create(object : Observable.OnSubscribe<Location> {
                    override fun call(subscriber: Subscriber<in Location>) {
                        listener = object : Listener {
                            override fun onLocationUpdate(location: Location) {
                                subscriber.onNext(location)
                            }
                        }
                        connect()
                    }
                })
                .doOnUnsubscribe(object : Action0 {
                    override fun call() {
                        disconnect()
                    }
                })
                .onErrorReturn { null }
                .subscribeOn(AndroidSchedulers.mainThread())
    }

    override fun onLocationChanged(location: Location) {
        listener?.onLocationUpdate(location)
    }

    /**
     * Provider on and off changes are only logged; the stream neither errors nor completes because
     * of them.
     */
    override fun onProviderDisabled(provider: String) {
        KntrLog.d("onProviderDisabled:${provider}")
    }

    override fun onProviderEnabled(provider: String) {
        KntrLog.d("onProviderEnabled:${provider}")
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        KntrLog.d("onStatusChanged:[${provider}][${status}][${extras}]")
    }
}
