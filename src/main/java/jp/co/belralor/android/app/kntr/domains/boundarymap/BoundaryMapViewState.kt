/*
 * Holds the observable state of the boundary map screen and derives its starting values from the
 * launch bundle, falling back to saved BoundaryMapSetting values. Several fields are seeded during
 * construction by the getDefault helpers, which read only defaultBundle and stored settings. The
 * current area type decides which half of the paired fields is used: in Kuni mode the daimyo
 * fields and the kuni ID list, otherwise the prefecture fields and the sora ID list.
 */
package jp.co.belralor.android.app.kntr.domains.boundarymap

import android.location.Location

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField

import app.core.GeoPoint

import jp.co.belralor.android.app.kntr.domains.boundarymap.models.data.Area
import jp.co.belralor.android.app.kntr.domains.boundarymap.models.data.AreaGroup
import jp.co.belralor.android.app.kntr.domains.boundarymap.models.data.DaimyoChiho
import jp.co.belralor.android.app.kntr.domains.boundarymap.models.data.Prefecture
import jp.co.belralor.android.app.kntr.sharedmodels.BoundaryMapSetting
import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog

class BoundaryMapViewState(val defaultBundle: BoundaryMapViewBundle) {

    var initialized = false
    var isPolygonRendering: Boolean? = null

    // ゲットした国のIDを保持
    val gottenKuniIds = ArrayList<Short>()
    // ゲットした空のIDを保持
    val gottenSoraIds = ArrayList<Short>()

    // 現在地
    val currentLocation = ObservableField<Location>()

    /** 中心アドレス */
    val centerAddress = ObservableField("")
    val selectedDaimyo = ObservableField<DaimyoChiho>()
    val centerDaimyo = ObservableField<DaimyoChiho>()
    val centerKuni = ObservableField<Area>()
    /** 都道府県データ */
    val selectedPref = ObservableField<Prefecture>()
    val centerPref = ObservableField<Prefecture>()
    val centerSora = ObservableField<Area>()

    val polygonShowing = ObservableBoolean(BoundaryMapSetting.getShowMapSetting(defaultBundle.layer))
    val eventShowing = ObservableBoolean(BoundaryMapSetting.getShowCampaignSpot())
    // 地域の表示タイプ
    val selectedAreaType = ObservableField<Area.Type>(getDefaultAreaType())
    val takaUser = ObservableField<Boolean>()
    // 空チケットを持っているか
    val has6000Ticket = ObservableField<Boolean>()
    // エリアのポリゴンデータのダウンロード中フラグ
    val isDownloadingPolygons = ObservableBoolean(false)
    // 現在地追尾中か
    val isTracking = ObservableBoolean(isDefaultTracking())
    // ズームレベル
    val zoom = ObservableField<Double>(0.0)
    // 描写中の地域グループ
    val drawingAreaGroup = ObservableField<AreaGroup>()

    /**
     * A ticket state that was never set counts as not having the ticket.
     */
    fun hasSoraTicket(): Boolean = has6000Ticket.get() ?: false

    /**
     * A stored type equal to Kuni's id picks Kuni, and any other stored value, including an
     * unknown one, yields Sora.
     */
    fun getDefaultAreaType(): Area.Type {
        return BoundaryMapSetting.getAreaTypeSetting(defaultBundle.layer)
            .takeIf {
                it == Area.Type.Kuni.id()
            }?.let {
                Area.Type.Kuni
            } ?: Area.Type.Sora
    }

    // 初期表示位置。指定座標が範囲内ならそれを使い、second が true になる
    fun getDefaultGeoPoint(): Pair<GeoPoint, Boolean> {
        // Both coordinates must be non-empty and parse as numbers. For example, "35.6" and "139.7"
        // pass the bounds check and are returned with true. An unparsable value is logged, and the
        // saved last position is then returned with false.
        if (!defaultBundle.lat.isNullOrEmpty() && !defaultBundle.lng.isNullOrEmpty()) {
            try {
                val lat = defaultBundle.lat!!.toDouble()
                val lng = defaultBundle.lng!!.toDouble()
                if (20 < lat && lat < 50 && 120 < lng && lng < 155) {
                    return GeoPoint(lat, lng) to true
                }
            } catch (e: NumberFormatException) {
                KntrLog.printStackTrace(e)
            }
        }

        return GeoPoint(BoundaryMapSetting.getLastLat(), BoundaryMapSetting.getLastLng()) to false
    }

    // ズーム値を 2 の累乗のスケールに変換
    fun getDefaultScale(): Double {
        defaultBundle.zoom?.let { zm ->
            try {
                if (zm.isNotEmpty()) {
                    // The fractional part is dropped before shifting, so "12.7" becomes 1 shl 12 =
                    // 4096.0; an empty or unparsable zoom falls back to the saved scale.
                    return (1 shl zm.toDouble().toInt()).toDouble()
                }
            } catch (e: NumberFormatException) {
                KntrLog.printStackTrace(e)
            }
        }
        return BoundaryMapSetting.getLastScale()
    }

    fun isDefaultTracking(): Boolean {
        // Explicit in-range coordinates in the bundle turn initial tracking off; otherwise
        // tracking is on unless the bundle's tracking value is exactly "1".
        if (getDefaultGeoPoint().second)
            return false

        return defaultBundle.tracking == null || defaultBundle.tracking != "1"
    }

    /**
     * A group the user selected wins over the group at the map center, for whichever area type is
     * active.
     */
    val selectedArea: AreaGroup?
        get() {
            return if (selectedKuni()) {
                selectedDaimyo.get() ?: centerDaimyo.get()
            } else {
                selectedPref.get() ?: centerPref.get()
            }
        }

    fun checkCenterAreaChanged(): Boolean {
        return if (selectedKuni()) {
            // References are compared by identity, so this is true only when a non-null center
            // group is a different object from both the group being drawn and the selected one.
            centerDaimyo.get() !== drawingAreaGroup.get() && centerDaimyo.get() != null && centerDaimyo.get() !== selectedDaimyo.get()
        } else {
            centerPref.get() !== drawingAreaGroup.get() && centerPref.get() != null && centerPref.get() !== selectedPref.get()
        }
    }

    fun isGotten(id: Short): Boolean = when {
        selectedKuni() -> gottenKuniIds.contains(id)
        else           -> gottenSoraIds.contains(id)
    }

    fun selectedKuni(): Boolean = selectedAreaType.get() === Area.Type.Kuni
}
