/*
 * Builds the settings screen from the R.xml.config resource and wires each entry to an action. The
 * nested Preferences class looks up every entry by key once. initViews then attaches listeners and
 * removes entries that depend on the carrier or on a feature. Many entries hand a URL back to the
 * host activity under "kntr_config_result" and finish it. Others open system settings or other
 * activities. Each onResume re-applies enabled states and warns when device location is off.
 */
package jp.co.belralor.android.app.kntr.domains.settings.configure

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity

import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import androidx.preference.PreferenceScreen

import jp.co.belralor.android.app.kntr.R
import jp.co.belralor.android.app.kntr.domains.offline.OfflineActivity
import jp.co.belralor.android.app.kntr.sharedmodels.BoundaryMapSetting
import jp.co.belralor.android.app.kntr.sharedmodels.Carrier
import jp.co.belralor.android.app.kntr.sharedmodels.KntrEndPoint
import jp.co.belralor.android.app.kntr.traditional.lib.KntrConst
import jp.co.belralor.android.app.kntr.traditional.lib.KntrUtil

class ConfigureFragment : PreferenceFragmentCompat() {

    /**
     * Lazy so the key lookups run only on first access, which is in initViews after inflation;
     * touching it before addPreferencesFromResource would cache every field as null for the
     * fragment's lifetime.
     */
    val preferences by lazy { Preferences(this) }

    val viewModel = ConfigureViewModel()

    /**
     * Inflation must come before initViews, because initViews is the first code to touch
     * preferences and depends on the entries already existing.
     */
    override fun onCreatePreferences(
        savedInstanceState: Bundle?,
        rootKey: String?,
    ) {
        // 設定のインフレーション
        addPreferencesFromResource(R.xml.config)
        // 各種ビューの設定
        initViews()
    }

    /**
     * Runs on every return to the foreground, including after the user comes back from the system
     * location or Wi-Fi settings, so enabled states and the location warning follow the current
     * device state.
     */
    override fun onResume() {
        super.onResume()
        resetPreference()
    }

    /**
     * Wires all entries once per fragment creation; entries nulled here stay null, so the safe
     * calls below and in resetPreference skip them.
     */
    private fun initViews() {
        // Return-to-caller pattern: build an intent holding a server URL, set RESULT_OK and
        // finish. Returning false leaves the click unhandled, so the library's default click
        // handling for the entry still runs.
        preferences.settingsProfile?.setOnPreferenceClickListener {
            val intent =
                Intent().apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    // The extra key must match whatever reads the result of this activity; the URL
                    // is https plus KntrEndPoint.HOST plus a fixed path.
                    putExtra("kntr_config_result", "https://${KntrEndPoint.HOST}/profile/edit.html")
                }
            activity?.setResult(Activity.RESULT_OK, intent)
            activity?.finish()
            false
        }
        preferences.settingsPrivacy?.setOnPreferenceClickListener {
            val intent =
                Intent().apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    putExtra("kntr_config_result", "https://${KntrEndPoint.HOST}/profile/public_edit.html")
                }
            activity?.setResult(Activity.RESULT_OK, intent)
            activity?.finish()
            false
        }
        preferences.settingsIdPasswordId?.setOnPreferenceClickListener {
            val intent =
                Intent().apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    putExtra("kntr_config_result", "https://${KntrEndPoint.HOST}/setup/idupdateinput.html")
                }
            activity?.setResult(Activity.RESULT_OK, intent)
            activity?.finish()
            false
        }
        preferences.settingsIdPasswordMail?.setOnPreferenceClickListener {
            val intent =
                Intent().apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    putExtra("kntr_config_result", "https://${KntrEndPoint.HOST}/setup/emailupdateinput.html")
                }
            activity?.setResult(Activity.RESULT_OK, intent)
            activity?.finish()
            false
        }
        preferences.settingsIdPasswordPassword?.setOnPreferenceClickListener {
            val intent =
                Intent().apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    putExtra("kntr_config_result", "https://${KntrEndPoint.HOST}/setup/passwordchangeinput.html")
                }
            activity?.setResult(Activity.RESULT_OK, intent)
            activity?.finish()
            false
        }
        // For non-docomo carriers the entry is removed from its category and the field set to
        // null, which is why settingsLocationDocomo is a var; the later listener and
        // resetPreference then do nothing for it.
        if (!Carrier.isDocomo) {
            preferences.categoryLocation?.removePreference(preferences.settingsLocationDocomo)
            preferences.settingsLocationDocomo = null
        }
        // Opens the URL from KntrConst.getSPSettingURL in a viewer; returning true marks the click
        // as consumed.
        preferences.settingsLocationDocomo?.setOnPreferenceClickListener {
            val uri = Uri.parse(KntrConst.getSPSettingURL())
            startActivity(Intent(Intent.ACTION_VIEW, uri))
            true
        }
        // Shows a dialog whose positive button opens the system location source settings; the
        // negative button only dismisses.
        preferences.settingsLocationConfirmation?.setOnPreferenceClickListener {
            AlertDialog.Builder(activity)
                .setTitle(R.string.settings_dialog_title_fix_accuracy)
                .setMessage(viewModel.fixAccuracyMessage)
                .setPositiveButton(
                    "端末設定へ",
                ) { _, _ ->
                    // 端末設定へ移動
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
                .setNegativeButton("キャンセル", null)
                .show()
            true
        }
        // Shows a centered toast before leaving for the system Wi-Fi settings, since the user
        // leaves the app here.
        preferences.settingsLocationWifi?.setOnPreferenceClickListener {
            // 無線LAN設定へ移動
            KntrUtil.TOAST.show(
                activity?.applicationContext,
                viewModel.movingWifiSettingMessage,
                Gravity.CENTER,
                Gravity.CENTER,
            )
            val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
            startActivity(intent)
            true
        }
        preferences.settingsHowToPlay?.setOnPreferenceClickListener {
            val intent =
                Intent().apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    putExtra("kntr_config_result", "https://${KntrEndPoint.HOST}/gameinfo/sup_menu.html")
                }
            activity?.setResult(Activity.RESULT_OK, intent)
            activity?.finish()
            false
        }
        preferences.settingsAgreement?.setOnPreferenceClickListener {
            val intent =
                Intent().apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    putExtra("kntr_config_result", "https://${KntrEndPoint.HOST}/info/termsofuselist.html")
                }
            activity?.setResult(Activity.RESULT_OK, intent)
            activity?.finish()
            false
        }
        preferences.settingsProtectionPolicy?.setOnPreferenceClickListener {
            val intent =
                Intent().apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    putExtra("kntr_config_result", "https://${KntrEndPoint.HOST}/r/privacy/")
                }
            activity?.setResult(Activity.RESULT_OK, intent)
            activity?.finish()
            false
        }
        preferences.settingsPrivacyPolicy?.setOnPreferenceClickListener {
            val intent =
                Intent().apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    putExtra("kntr_config_result", "https://${KntrEndPoint.HOST}/info/privacypolicy.html")
                }
            activity?.setResult(Activity.RESULT_OK, intent)
            activity?.finish()
            false
        }
        preferences.settingsOperatingCompany?.setOnPreferenceClickListener {
            val intent =
                Intent().apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    putExtra("kntr_config_result", "https://${KntrEndPoint.HOST}/info/company.html")
                }
            activity?.setResult(Activity.RESULT_OK, intent)
            activity?.finish()
            false
        }
        // Same removal pattern as the docomo entry: when BoundaryMapSetting.canUse() is false,
        // both boundary map entries leave the screen and their fields become null.
        if (!BoundaryMapSetting.canUse()) {
            preferences.categoryBoundaryMap?.removePreference(preferences.settingsMapBoundary)
            preferences.settingsMapBoundary = null
            preferences.categoryBoundaryMap?.removePreference(preferences.settingsMapBoundaryHelp)
            preferences.settingsMapBoundaryHelp = null
        }
        // The checkbox delivers a Boolean newValue. Returning true lets the library store the new
        // value. Example: checking the box passes true, so the one-shot result option becomes
        // disabled.
        preferences.settingsMapBoundary?.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { _, newValue ->
                updateShowingResult(newValue as Boolean)
                true
            }
        // Same return-to-caller pattern, but the URL comes from KntrConst.getURL_MAPUIHELP instead
        // of KntrEndPoint.HOST.
        preferences.settingsMapBoundaryHelp?.setOnPreferenceClickListener {
            val intent =
                Intent().apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    putExtra("kntr_config_result", KntrConst.getURL_MAPUIHELP())
                }
            activity?.setResult(Activity.RESULT_OK, intent)
            activity?.finish()
            false
        }
        // Starts OfflineActivity using the application context of the host activity.
        preferences.settingsOfflineMode?.setOnPreferenceClickListener {
            startActivity(Intent(activity?.applicationContext, OfflineActivity::class.java))
            true
        }
        // Requires the host to be ConfigureActivity; the unchecked cast throws ClassCastException
        // under any other host.
        preferences.settingsOfflineModeHelp?.setOnPreferenceClickListener {
            (activity as ConfigureActivity).openOfflineHelp()
            true
        }
        // The version summary is set once at creation, not on each resume.
        preferences.settingsVersion?.setSummary(viewModel.applicationVersionString)
    }

    /**
     * Called from onResume, so every step here repeats each time the screen becomes visible again.
     */
    private fun resetPreference() {
        // The docomo entry exists only for docomo users; here it is usable only while
        // Carrier.isSpmode holds, and greyed out otherwise.
        preferences.settingsLocationDocomo?.apply {
            isEnabled = Carrier.isSpmode
            isSelectable = Carrier.isSpmode
        }
        // Syncs the one-shot option with the stored boundary map flag; this runs even when the
        // boundary map entries were removed in initViews.
        updateShowingResult(BoundaryMapSetting.isEnable)

        // While location stays off, this dialog appears again on every resume. Its positive button
        // shows a toast and opens the location source settings.
        if (!viewModel.isLocationEnabled()) {
            AlertDialog.Builder(activity)
                .setTitle(viewModel.disabledLocationDialogTitle)
                .setMessage(viewModel.disabledLocationDialogMessage)
                .setPositiveButton(
                    "端末設定へ",
                ) { _, _ ->
                    // 端末設定へ移動
                    KntrUtil.TOAST.show(
                        activity?.applicationContext,
                        getString(R.string.settings_message_moving_location_settings),
                        Gravity.CENTER,
                        Gravity.CENTER,
                    )
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
                .setNegativeButton("閉じる", null)
                .setCancelable(true)
                .show()
        }
        // Both offline entries are re-evaluated on each resume with the same
        // KntrUtil.canUseOfflineMode check.
        preferences.settingsOfflineMode?.apply {
            isEnabled = KntrUtil.canUseOfflineMode(activity)
        }
        preferences.settingsOfflineModeHelp?.apply {
            isEnabled = KntrUtil.canUseOfflineMode(activity)
        }
    }

    /**
     * Keeps the one-shot result option and the boundary map mutually exclusive: true disables
     * settingsMapOneShot, false enables it.
     */
    private fun updateShowingResult(newValue: Boolean) {
        preferences.settingsMapOneShot?.isEnabled = !newValue
    }

    /**
     * Holds typed references to the inflated entries, looked up by key. Each is null if its key is
     * missing from the XML. The three var fields can also be set to null by initViews after their
     * entry is removed.
     */
    class Preferences(parent: PreferenceFragmentCompat) {
        // プロフィール・アカウント
        val settingsProfile: PreferenceScreen? =
            parent.findPreference("settings_profile")
        val settingsPrivacy: PreferenceScreen? =
            parent.findPreference("settings_privacy")
        val settingsIdPasswordId: PreferenceScreen? =
            parent.findPreference("settings_id_password_id")
        val settingsIdPasswordMail: PreferenceScreen? =
            parent.findPreference("settings_id_password_mail")
        val settingsIdPasswordPassword: PreferenceScreen? =
            parent.findPreference("settings_id_password_password")

        // 位置情報
        val categoryLocation: PreferenceGroup? =
            parent.findPreference("category_location")
        val settingsLocationConfirmation: PreferenceScreen? =
            parent.findPreference("preference_screen_LocationConfig")
        val settingsLocationWifi: PreferenceScreen? =
            parent.findPreference("preference_screen_WifiConfig")
        /**
         * Var so initViews can drop it for non-docomo carriers.
         */
        var settingsLocationDocomo: PreferenceScreen? =
            parent.findPreference("enableSP")

        // 境界地図
        val categoryBoundaryMap: PreferenceGroup? =
            parent.findPreference("category_boundary_map")
        /**
         * Var so initViews can drop it when the boundary map cannot be used; its change listener
         * drives settingsMapOneShot.
         */
        var settingsMapBoundary: CheckBoxPreference? =
            parent.findPreference("use_boundary_map")
        var settingsMapBoundaryHelp: PreferenceScreen? =
            parent.findPreference("settings_map_boundary_help")

        /**
         * Never removed; only its enabled state changes, through updateShowingResult.
         */
        val settingsMapOneShot: CheckBoxPreference? =
            parent.findPreference("showLocationResult")

        // オフライン地図
        val settingsOfflineMode: PreferenceScreen? =
            parent.findPreference("settings_offline_mode")
        val settingsOfflineModeHelp: PreferenceScreen? =
            parent.findPreference("settings_offline_mode_help")

        // 遊び方・規約・運営会社
        val settingsHowToPlay: PreferenceScreen? =
            parent.findPreference("howToPlay")
        val settingsAgreement: PreferenceScreen? =
            parent.findPreference("settings_agreement")
        val settingsProtectionPolicy: PreferenceScreen? =
            parent.findPreference("settings_protection_policy")
        val settingsPrivacyPolicy: PreferenceScreen? =
            parent.findPreference("settings_privacy_policy")
        val settingsOperatingCompany: PreferenceScreen? =
            parent.findPreference("settings_operating_company")

        // アプリ情報
        val settingsVersion: PreferenceScreen? =
            parent.findPreference("preference_screen_kntr_version")
    }
}
