/*
 * Reads and writes the boundary map preferences. The on/off flag lives in the default
 * SharedPreferences, while the fill, campaign-spot, area-type, show-layer and last-position values
 * go through PreferenceStorage. correct() moves a legacy string setting into the flag and forces
 * the flag off when canUse() is false, so the flag shows both only after that call. Getters fall
 * back to fixed defaults when nothing is saved, and the two source-based getters let a non-zero
 * numeric source override the stored value.
 */
package jp.co.belralor.android.app.kntr.sharedmodels

import android.content.SharedPreferences
import android.os.Build
import androidx.preference.PreferenceManager
import jp.co.belralor.android.app.kntr.App
import jp.co.belralor.android.app.kntr.domains.boundarymap.models.data.Area
import jp.co.belralor.android.app.kntr.domains.boundarymap.views.KntrMapView
import jp.co.belralor.android.app.kntr.extensions.toIntSafely
import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog
import app.core.MapPosition

object BoundaryMapSetting{
  
  /**
   * Lazy, so App.context is read on first access rather than when the object is initialised.
   */
  private val sharedPreference : SharedPreferences by lazy {
    PreferenceManager.getDefaultSharedPreferences(App.context)
  }
  
  const val KEY_PREFERENCE = "use_boundary_map"
  const val KEY_FILL_YET_GOTTEN_AREA_PREFERENCE = "fill_yet_gotten_area"
  const val KEY_MAP_TYPE_PREFERENCE = "map_tile_type"
  const val KEY_SHOW_CAMPAIGN_SPOT_PREFERENCE = "show_campaign_spot"
  
  const val KEY_BOUNDARY_MAP_LAST_LAT = "KEY_BOUNDARY_MAP_LAST_LAT"
  const val KEY_BOUNDARY_MAP_LAST_LNG = "KEY_BOUNDARY_MAP_LAST_LNG"
  const val KEY_BOUNDARY_MAP_LAST_SCALE = "KEY_BOUNDARY_MAP_LAST_SCALE"
  const val KEY_BOUNDARY_MAP_LAST_TYPE_STANDARD = "KEY_BOUNDARY_MAP_LAST_TYPE"

  const val KEY_BOUNDARY_MAP_LAST_SHOW_MAP = "boundary_map_should_show_layer"
  const val KEY_BOUNDARY_MAP_LAST_AREA_TYPE = "boundary_map_area_type"
  
  fun correct() {
    // 旧式で管理していた「境界線マップを使用する」設定と互換性を取るために、一時的に設定値を上書きする
    sharedPreference.getString("shingun_map_type", null)?.let {
      // "1" and "2" both turn the flag on. The legacy key is removed after migration, so it
      // happens once. Any other value leaves both the flag and the old key untouched.
      when (it) {
        "0" -> {
          KntrLog.d("Found old boundary map setting [0] -> force turn off.")
          set(false)
          sharedPreference.edit().remove("shingun_map_type").apply()
        }
        "1" -> {
          KntrLog.d("Found old boundary map setting [1] -> force turn on.")
          set(true)
          sharedPreference.edit().remove("shingun_map_type").apply()
        }
        "2" -> {
          KntrLog.d("Found old boundary map setting [2] -> force turn on.")
          set(true)
          sharedPreference.edit().remove("shingun_map_type").apply()
        }
      }
    }
    // Runs after migration, so a migrated true is still overridden to false below API 14.
    if (!canUse()) {
      set(false)
    }
  }
  
  fun canUse(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
  }
  
  fun set(use: Boolean) {
    sharedPreference.edit().putBoolean(KEY_PREFERENCE, use).apply()
  }
  
  /**
   * Same value as get(): false when the flag has never been set.
   */
  val isEnable: Boolean
    get() = get()

  fun get(): Boolean {
    return sharedPreference.getBoolean(KEY_PREFERENCE, false)
  }
  
  /**
   * Defaults to true when no value is stored; getShowCampaignSpot follows the same rule.
   */
  fun getFillYetGottenArea(): Boolean {
    return PreferenceStorage.getBoolean(KEY_FILL_YET_GOTTEN_AREA_PREFERENCE, true)
  }
  
  // 地図種別
  fun getMapTileType(): KntrMapView.MapTileType {
    // Returns STANDARD regardless of any stored value.
    return KntrMapView.MapTileType.STANDARD
  }
  
  fun getShowCampaignSpot(): Boolean {
    return PreferenceStorage.getBoolean(KEY_SHOW_CAMPAIGN_SPOT_PREFERENCE, true)
  }
  
  fun saveAreaTypeSetting(setting: Int) {
    PreferenceStorage.setInt(KEY_BOUNDARY_MAP_LAST_AREA_TYPE, setting)
  }
  
  /**
   * Defaults to 35.70 latitude, 139.70 longitude and scale 16384.0 when saveMapPosition has never
   * stored a position.
   */
  fun getLastLat(): Double{
    return PreferenceStorage.getDouble(KEY_BOUNDARY_MAP_LAST_LAT, 35.70)
  }
  
  fun getLastLng(): Double {
    return PreferenceStorage.getDouble(KEY_BOUNDARY_MAP_LAST_LNG, 139.70)
  }
  
  fun getLastScale(): Double {
    return PreferenceStorage.getDouble(KEY_BOUNDARY_MAP_LAST_SCALE, 16384.0)
  }
  
  /**
   * A source that parses to a non-zero Int always shows the layer. Null, or anything toIntSafely
   * turns into null or 0, falls back to the stored flag, which defaults to false. For example, "3"
   * gives true and null gives the stored value.
   */
  fun getShowMapSetting(source: String?): Boolean {
    val sourceStatus: Int = source?.toIntSafely() ?: 0
    return if (sourceStatus == 0) PreferenceStorage.getBoolean(KEY_BOUNDARY_MAP_LAST_SHOW_MAP, false) else true
  }
  
  /**
   * Same fallback rule: "5" returns 5 as is, while null or 0 returns the stored area type, which
   * defaults to Area.Type.Kuni.id().
   */
  fun getAreaTypeSetting(source: String?): Int {
    val savedSetting = source?.toIntSafely() ?: 0
    return if (savedSetting == 0) PreferenceStorage.getInt(KEY_BOUNDARY_MAP_LAST_AREA_TYPE, Area.Type.Kuni.id()) else savedSetting
  }
  
  /**
   * getLastLat, getLastLng and getLastScale read back the first three values; the standard-type
   * flag is stored under its own key.
   */
  fun saveMapPosition(position: MapPosition, isStandard: Boolean) {
    val latitude = position.latitude
    val longitude = position.longitude
    val scaleLevel = position.scale
    PreferenceStorage.setDouble(KEY_BOUNDARY_MAP_LAST_LAT, latitude)
    PreferenceStorage.setDouble(KEY_BOUNDARY_MAP_LAST_LNG, longitude)
    PreferenceStorage.setDouble(KEY_BOUNDARY_MAP_LAST_SCALE, scaleLevel)
    PreferenceStorage.setBoolean(KEY_BOUNDARY_MAP_LAST_TYPE_STANDARD, isStandard)
  }
  
  fun saveShowMapSetting(show: Boolean) {
    PreferenceStorage.setBoolean(KEY_BOUNDARY_MAP_LAST_SHOW_MAP, show)
  }
  
  fun saveShowCampaignSpot(show: Boolean) {
    PreferenceStorage.setBoolean(KEY_SHOW_CAMPAIGN_SPOT_PREFERENCE, show)
  }
  
  /**
   * With nothing stored, get() gives false, so the first toggle turns the flag on.
   */
  fun toggle() {
    set(!(get()))
  }
  
}
