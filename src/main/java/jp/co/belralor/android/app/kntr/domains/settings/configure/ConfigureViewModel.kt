/*
 * Builds display values for the settings screen from App.context. It picks string resources by
 * Carrier flags and by whether the GPS and network location providers are on. Only context and
 * locationManager are captured once, at construction. Every other value is a getter, so each read
 * checks the providers and flags again. Some getters return resource ids, which the caller must
 * resolve, and others return finished text.
 */
package jp.co.belralor.android.app.kntr.domains.settings.configure

import android.content.Context
import android.location.LocationManager

import jp.co.belralor.android.app.kntr.App
import jp.co.belralor.android.app.kntr.BuildConfig
import jp.co.belralor.android.app.kntr.R
import jp.co.belralor.android.app.kntr.sharedmodels.Carrier

class ConfigureViewModel {

    val context = App.context
    val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * True when at least one of the two providers is on, so a device with only network location
     * still counts as enabled.
     */
    fun isLocationEnabled(): Boolean {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    val disabledLocationDialogTitle: Int
        get() = R.string.settings_dialog_title_location_disabled

    /**
     * Returns a resource id rather than text; Carrier.isSpmode selects the alternate message.
     */
    val disabledLocationDialogMessage: Int
        get() = if (Carrier.isSpmode) {
            R.string.settings_dialog_message_location_disabled_docomo
        } else {
            R.string.settings_dialog_message_location_disabled
        }

    val applicationVersionString: String
        get() = context.getString(R.string.settings_app_version, BuildConfig.VERSION_NAME)

    fun getFillYetGottenAreaSummary(shouldFill: Boolean): String {
        return if (shouldFill) {
            context.getString(R.string.settings_summary_fill_yet_gotten_area_enable)
        } else {
            context.getString(R.string.settings_summary_fill_yet_gotten_area_disable)
        }
    }

    val movingWifiSettingMessage: String
        get() = context.getString(R.string.settings_message_moving_wifi_settings)

    val wiFiSettingsMessage: String
        get() = if (Carrier.isSpmode) {
            context.getString(R.string.settings_summary_wifi_sp_mode)
        } else {
            context.getString(R.string.settings_summary_wifi)
        }

    /**
     * Each disabled provider gets its own message. For example, GPS off with network on gives the
     * GPS-only text, both off gives the combined text, and both on gives the unnecessary text.
     */
    val fixAccuracyMessage: String
        get() {
            val gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            val networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            return if (!gpsEnabled && !networkEnabled) {
                context.getString(R.string.settings_summary_fix_accuracy_gps_and_network)
            } else if (!gpsEnabled) {
                context.getString(R.string.settings_summary_fix_accuracy_gps)
            } else if (!networkEnabled) {
                context.getString(R.string.settings_summary_fix_accuracy_network)
            } else {
                context.getString(R.string.settings_summary_fix_accuracy_unnecessary)
            }
        }

    /**
     * Carrier.isSpmode is tested before Carrier.isDocomo, so a device where both hold gets the
     * enabled summary. A device where neither holds gets an empty summary.
     */
    val spModeSummary: String
        get() {
            return if (Carrier.isSpmode) {
                context.getString(R.string.settings_summary_sp_mode)
            } else if (Carrier.isDocomo) {
                context.getString(R.string.settings_summary_sp_mode_disable)
            } else {
                ""
            }
        }
}
