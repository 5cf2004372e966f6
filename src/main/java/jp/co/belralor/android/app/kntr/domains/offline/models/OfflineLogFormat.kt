/*
 * Holds one location-log entry: coordinates, user token, creation timestamp string and send
 * status. An entry converts to and from GeoPoint, and createdOnDate turns its timestamp into a
 * Date. Entries built from a Location use the current time and start with the failed status. A
 * status id is the value that the Realm manager writes to and filters on in the send_success
 * column.
 */
package jp.co.belralor.android.app.kntr.domains.offline.models

import android.location.Location
import android.text.format.DateFormat
import app.core.GeoPoint
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import jp.co.belralor.android.app.kntr.sharedmodels.User
import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog

class OfflineLogFormat(latitude: Double, longitude: Double, val userToken: String, val createdOn: String, private var status: Status) {
    var latitude: Double = latitude
        private set
    var longitude: Double = longitude
        private set

    enum class Status(val statusId: Int) {
        // 送信失敗 = 0, 送信成功 = 1, ログに反映された = 2
        STATUS_SEND_FAILED(0),
        STATUS_SEND_SUCCESS(1),
        STATUS_LOG_REFLECTED(2)
    }

    /**
     * A null Location gives latitude and longitude 0.0, so it cannot be told apart from a real fix
     * at those coordinates.
     */
    constructor(location: Location?) : this(
        location?.latitude ?: 0.0,
        location?.longitude ?: 0.0,
        User.userToken,
        DateFormat.format("yyyy-MM-dd kk:mm:ss", Calendar.getInstance()) as String,
        Status.STATUS_SEND_FAILED
    )

    /**
     * Coordinates are read from gp.latitude() and gp.longitude() in the same order setGeoPoint uses.
     */
    constructor(gp: GeoPoint, userToken: String, createdOn: String, status: Status) : this(gp.latitude(), gp.longitude(), userToken, createdOn, status)

    /**
     * GeoPointを作成
     *
     * @return GeoPoint
     */
    fun getGeoPoint(): GeoPoint {
        return GeoPoint(latitude, longitude)
    }

    val sendStatusInt: Int
        get() = status.statusId

    val sendStatusEnum: Status
        get() = status

    /**
     * This is the only way to change the status after construction; sendStatusInt and
     * sendStatusEnum read it back.
     */
    fun setStatus(status: Status) {
        this.status = status
    }

    /**
     * createdOnをDate型に
     *
     * @return Date型
     */
    val createdOnDate: Date?
        get() {
            // The timestamp is parsed again with Locale.JAPAN on every access; a string that
            // doesn't match yyyy-MM-dd HH:mm:ss makes this return null instead of throwing.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPAN)
            return try {
                val d = dateFormat.parse(createdOn)
                KntrLog.d("getCreatedOnDate : " + d.toString())
                d
            } catch (e: ParseException) {
                KntrLog.printStackTrace(e)
                null
            }
        }

    /**
     * Setter for GeoPoint
     * @param gp 緯度経度
     */
    fun setGeoPoint(gp: GeoPoint) {
        latitude = gp.latitude()
        longitude = gp.longitude()
    }

    override fun toString(): String {
        // Multi-line text for debug logging, with the status shown as its numeric id.
        val sb: StringBuilder = StringBuilder().append("{\n")
            .append("       lat/lon: [" + latitude+", "+longitude+"]\n")
            .append("    user_token: " + userToken+"\n")
            .append("    created_on: " + createdOn+"\n")
            .append("        status: "+ status.statusId+"\n")
            .append("}")
        return sb.toString()
    }
}
