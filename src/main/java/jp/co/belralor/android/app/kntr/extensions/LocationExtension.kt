/*
 * Judges location fixes by accuracy, mocking and age, and converts them to GeoPoint.
 */
package jp.co.belralor.android.app.kntr.extensions

import android.location.Location
import android.os.Build
import android.provider.Settings

import app.core.GeoPoint

import java.util.Date

import jp.co.belralor.android.app.kntr.App
import jp.co.belralor.android.app.kntr.sharedmodels.Carrier

val Location.isGoodAccuracy: Boolean
    get() {
        if (this.accuracy <= 0) {
            // an accuracy of zero or less is treated as good accuracy
            return true
        }
        // With Wi-Fi off, any positive accuracy passes; with Wi-Fi on, the radius must be under
        // 1000 m.
        return if (!Carrier.isEnabledWiFi) {
            true
        } else accuracy < 1000f
    }

val Location.isMock: Boolean
    get() {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.isFromMockProvider
        } else {
            // Before API 23 this reads the global allow-mock setting, which says nothing about
            // this particular fix.
            @Suppress("DEPRECATION")
            Settings.Secure.getInt(
                App.context.contentResolver,
                Settings.Secure.ALLOW_MOCK_LOCATION
            ) == 1
        }
    }

val Location.isOld: Boolean
    get() {
        // A missing timestamp counts as fresh; otherwise fixes older than 300000 ms (five minutes)
        // count as old.
        return if (this.time <= 0) {
            false
        } else Date().time - this.time > 300L.seconds()
    }

fun Location.toGeoPoint(): GeoPoint {
    return GeoPoint(this.latitude, this.longitude)
}
