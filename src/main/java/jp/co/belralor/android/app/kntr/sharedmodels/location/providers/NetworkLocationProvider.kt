/*
 * Turns the platform's network-based location updates into an RxJava 1 Observable. getObservable
 * installs a Listener that forwards each fix to the subscriber, then registers this object with
 * LocationManager. The platform then calls onLocationChanged, which hands the fix to that
 * Listener. Unsubscribing removes the registration, and isConnected keeps registration and removal
 * paired.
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
import rx.android.schedulers.AndroidSchedulers

class NetworkLocationProvider : LocationListener {

    /**
     * The service is resolved lazily from the application context. If it is null, isEnabled
     * returns false and getObservable returns null.
     */
    private val locationManager by lazy {
        App.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
    }

    private var isConnected = false

    private var listener: Listener? = null

    private fun connect() {
        // If permission is missing, the provider is off, or updates are already registered,
        // nothing is registered and the subscriber simply receives no fix.
        if (LocationSetting.hasPermission() && isEnabled() && !isConnected) {
            // Asks for fixes at most every 1000 ms and only after 10 meters of movement. Callbacks
            // arrive on the calling thread's Looper, which is why the Observable subscribes on the
            // main thread.
            locationManager?.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    1000,
                    10f,
                    this
            )
            isConnected = true
        }
    }

    private fun disconnect() {
        if (isConnected) {
            locationManager?.removeUpdates(this)
            isConnected = false
        }
    }

    private fun isEnabled(): Boolean {
        return locationManager?.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ?: false
    }

    fun getObservable(): Observable<Location?>? {
        if (!isEnabled()) {
            return null
        }
        return Observable.create<Location> { subscriber ->
            this@NetworkLocationProvider.listener = object : Listener {
                override fun onLocationUpdate(location: Location) {
                    subscriber.onNext(location)
                }
            }
            connect()
        }
                .doOnUnsubscribe {
                    disconnect()
                }
                .onErrorReturn {
                    null
                }
                .subscribeOn(AndroidSchedulers.mainThread())
    }

    interface Listener {
        fun onLocationUpdate(location: Location)
    }

    override fun onLocationChanged(location: Location) {
        listener?.onLocationUpdate(location)
    }

    override fun onProviderDisabled(provider: String) {
        KntrLog.d("onProviderDisabled:$provider")
    }

    override fun onProviderEnabled(provider: String) {
        KntrLog.d("onProviderEnabled:$provider")
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        KntrLog.d("onStatusChanged:[$provider][$status][$extras]")
    }
}
