/*
 * Stores two location display flags in the default shared preferences and checks location
 * permissions. correct migrates a legacy key once into the one-shot flag. The getters supply
 * defaults when nothing has been stored yet.
 */
package jp.co.belralor.android.app.kntr.sharedmodels

import android.Manifest
import android.content.SharedPreferences
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import jp.co.belralor.android.app.kntr.App
import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog

object LocationSetting {

    /**
     * Lazy, so App.context must be ready by the first preference access rather than when the
     * object is created.
     */
    private val sharedPreference: SharedPreferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(App.context)
    }
    private const val KEY_RESULT = "showLocationResult"
    private const val KEY_SHOW_MAP = "showMapOnSimpleKunitori"

    const val REQUEST_CODE_PERMISSION: Int = 1

    fun correct() {
        // Runs only while the legacy key exists; removing it at the end turns later calls into
        // no-ops.
        if(!sharedPreference.contains("enableResult")) return
        // The mapping is inverted: a stored true turns one-shot off, and false turns it on.
        if(sharedPreference.getBoolean("enableResult", true)) {
            KntrLog.d("Found old show-result setting [true] -> don't use one shot kntr.")
            setOneShotKntr(false)
        } else {
            KntrLog.d("Found old show-result setting [false] -> use one shot kntr.")
            setOneShotKntr(true)
        }
        sharedPreference.edit().remove("enableResult").apply()
    }

    fun hasPermission(): Boolean {
        val context = App.context
        val fineLocationPermission =
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
        // Both fine and coarse location must be granted; if either is missing, the result is
        // false.
        if (!(fineLocationPermission == PackageManager.PERMISSION_GRANTED)) return false
        val coarseLocationPermission =
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
        if (!(coarseLocationPermission == PackageManager.PERMISSION_GRANTED)) return false
        return true
    }

    fun isEnableOneShotKntr(): Boolean = sharedPreference.getBoolean(KEY_RESULT, false)

    /**
     * apply writes to disk asynchronously, but a later read in this process already sees the new
     * value.
     */
    fun setOneShotKntr(willEnable: Boolean) =
            sharedPreference.edit().putBoolean(KEY_RESULT, willEnable).apply()

    fun isEnableShowMap(): Boolean = sharedPreference.getBoolean(KEY_SHOW_MAP, true)

    fun setShowMap(willShow: Boolean) =
            sharedPreference.edit().putBoolean(KEY_SHOW_MAP, willShow).apply()

}
