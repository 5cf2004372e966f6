/*
 * Holds the NCMB setup and the user's notification switch: init initializes NCMB only once per
 * process, using the initialized flag, and isEnabled reads the stored switch, treating a missing
 * value as on.
 */
package jp.co.belralor.android.app.kntr.sharedmodels.notification

import com.nifcloud.mbaas.core.NCMB
import jp.co.belralor.android.app.kntr.App
import jp.co.belralor.android.app.kntr.sharedmodels.PreferenceStorage

object PushNotification {

    private var initialized = false

    fun init() {
        if (!initialized) {
            NCMB.initialize(App.context, "YOUR_APPLICATION_KEY", "YOUR_CLIENT_KEY")
            initialized = true
        }
    }

    fun isEnabled(): Boolean {
        return PreferenceStorage.getBoolean("enableNotification", true)
    }

}
