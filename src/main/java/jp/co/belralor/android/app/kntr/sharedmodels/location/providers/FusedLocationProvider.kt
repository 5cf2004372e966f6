/*
 * Wraps the Play services fused location client as an RxJava Observable. Subscribing builds a
 * LocationCallback that forwards every fix in each result to the subscriber, then requests
 * high-accuracy updates delivered on the main looper. Unsubscribing removes that same stored
 * callback. getObservable returns null when Play services is not usable, which the selector treats
 * as a missing source. The callback field is shared by subscribe and unsubscribe, so a second
 * subscription on the same instance replaces the stored callback.
 */
package jp.co.belralor.android.app.kntr.sharedmodels.location.providers

import android.location.Location
import android.os.Looper
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import jp.co.belralor.android.app.kntr.App
import jp.co.belralor.android.app.kntr.sharedmodels.LocationSetting
import rx.Observable
import rx.Subscriber
import rx.functions.Action0
import rx.schedulers.Schedulers

/**
 * FusedLocationProviderLocationプロバイダ
 *
 */
class FusedLocationProvider() {
    private val locationRequestIntervalUpdateMs = 1000L
    /**
     * The fastest interval equals the normal one, so fixes are not requested more often than once
     * per second.
     */
    private val locationRequestIntervalFastMs = locationRequestIntervalUpdateMs

    private val fusedLocationClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(App.context)

    /**
     * Assigned inside the subscribe action. Reading it before that throws
     * UninitializedPropertyAccessException, but stopLocationUpdates runs only on unsubscribe.
     */
    private lateinit var locationCallback: LocationCallback

    private fun isAvailable(): Boolean {
        val availability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(App.context)
        return availability == ConnectionResult.SUCCESS
    }

    private fun startLocationUpdates() {
        // Without permission no request is made, so the observable stays silent rather than
        // failing.
        if (!LocationSetting.hasPermission()) {
            return
        }
        LocationRequest.create().run {
            setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            setInterval(locationRequestIntervalUpdateMs)
            setFastestInterval(locationRequestIntervalFastMs)

            // Callbacks run on the main looper, whatever scheduler the subscription itself was
            // made on.
            fusedLocationClient.requestLocationUpdates(this, locationCallback, Looper.getMainLooper())
        }
    }

    private fun stopLocationUpdates() {
        fusedLocationClient.removeLocationUpdates(locationCallback)
    }

    fun getObservable(): Observable<Location>? {
        if (!isAvailable()) {
            return null
        }

        return Observable
                .create(object : Observable.OnSubscribe<Location> {
                    override fun call(subscriber: Subscriber<in Location>) {
                        locationCallback = object: LocationCallback() {

                            override fun onLocationResult(locationResult: LocationResult?) {
                                // A null result is ignored, and a result holding several fixes
                                // emits each one in order.
                                locationResult?: return
                                for (location in locationResult.locations) {
                                    subscriber.onNext(location)
                                }
                            }
                        }
                        startLocationUpdates()
                    }
                })
                .doOnUnsubscribe(object : Action0 {
                    override fun call() {
                        stopLocationUpdates()
                    }
                })
                .onErrorReturn { null }
                .subscribeOn(Schedulers.computation())
    }
}
