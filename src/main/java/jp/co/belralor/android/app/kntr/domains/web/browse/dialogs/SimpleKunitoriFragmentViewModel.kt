/*
 * Holds the state bound to the simple layout: the location, its texts, the disableMap flag and the
 * initializedMap flag. It fetches the country name through Rx and saves the show-map and map-scale
 * preferences.
 */
package jp.co.belralor.android.app.kntr.domains.web.browse.dialogs

import android.location.Location
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import jp.co.belralor.android.app.kntr.domains.web.models.BrowseApiManager
import jp.co.belralor.android.app.kntr.sharedmodels.BoundaryMapSetting
import jp.co.belralor.android.app.kntr.sharedmodels.LocationSetting
import jp.co.belralor.android.app.kntr.sharedmodels.PreferenceStorage

class SimpleKunitoriFragmentViewModel {
    var location: Location? = null

    val kuniName = ObservableField<String>()
    val lat = ObservableField<String>()
    val lng = ObservableField<String>()
    /**
     * Every set passes through this override, so disableMap stays false whenever
     * BoundaryMapSetting cannot be used, whatever value is asked for.
     */
    val disableMap = object: ObservableBoolean() {
        override fun set(value: Boolean) {
            if (!BoundaryMapSetting.canUse()) {
                super.set(false)
            } else {
                super.set(value)
            }
        }
    }

    init {
        // The initial value is the inverse of the saved show-map setting.
        disableMap.set(!LocationSetting.isEnableShowMap())
    }

    fun disableShowMap(value: Boolean) {
        // A value of true means "hide map", so the saved setting is its inverse.
        LocationSetting.setShowMap(!value)

        disableMap.set(value)
    }

    fun callKunitter() {
        // The work runs on the computation scheduler and the result arrives on the main thread. A
        // null observable does nothing, and an error shows "--".
        BrowseApiManager.getKunitterObservable(location)
                ?.subscribeOn(rx.schedulers.Schedulers.computation())
                ?.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                ?.subscribe({
                    kuniName.set("国名：${it.string()}")
                }, {
                    kuniName.set("--")
                }) {
                }
    }

    /**
     * The fragment sets this after building the map once.
     */
    var initializedMap = false

    fun saveScale(scale: Double) {
        PreferenceStorage.setDouble("map_scale", scale)
    }
}
