/*
 * Appends one location row to the location_data table of the app's SQLite database and deletes the
 * lowest id first once the table holds 50 rows. insert returns whether the row was written.
 */
package jp.co.belralor.android.app.kntr.sharedmodels.location

import android.content.ContentValues
import android.location.Location
import jp.co.belralor.android.app.kntr.App
import jp.co.belralor.android.app.kntr.traditional.KntrDatabaseHelper
import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog

/**
 * LocationDB管理クラス
 */
class LocationDBManager {

    fun insert(location: Location?, msTime: Long? = null, rejectFlg: Int = -1): Boolean {
        // A null location writes nothing and returns false.
        location?: return false

        val db = KntrDatabaseHelper.getInstance(App.context).writableDatabase
        val cursor = db.rawQuery("select * from location_data order by id", null)
        val removeCount = 50
        // With 50 or more rows only the row with the smallest id is deleted, so a table holding
        // exactly 50 rows goes to 49 and then back to 50 after the insert.
        if (cursor.count >= removeCount) {
            for (i in 0 until 1) {
                if (cursor.moveToNext()) {
                    db.delete("location_data", "id = ?", arrayOf("${cursor.getInt(0)}"))
                } else {
                    break
                }
            }
        }
        cursor.close()
        val values = ContentValues()
        values.put("type", 3)
        values.put("lat", location.latitude)
        values.put("lng", location.longitude)
        values.put("event_type", 0)
        values.put("event_msg", "")
        values.put("accuracy", location.accuracy)
        values.put("altitude", location.altitude)
        // msTime defaults to the fix's own time, and a rejectFlg of -1 leaves that column unset.
        values.put("msTime", msTime?: location.time)
        if (rejectFlg != -1) {
            values.put("rejectFlg", rejectFlg)
        }
        // SQLiteDatabase.insert returns -1 on failure, which becomes false here.
        val id = db.insert("location_data", null, values)
        if (id != -1L) {
            KntrLog.d("database inserted : ${location}")
            return true
        } else {
            KntrLog.d("database inserted [error] : ${location}")
            return false
        }
    }
}
