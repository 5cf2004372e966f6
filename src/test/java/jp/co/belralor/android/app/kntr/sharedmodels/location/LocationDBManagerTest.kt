/*
 * Checks that the location table keeps a bounded history of fixes, reading the rows straight from
 * the shared database helper.
 */
package jp.co.belralor.android.app.kntr.sharedmodels.location

import android.location.Location
import jp.co.belralor.android.app.kntr.App
import jp.co.belralor.android.app.kntr.standin.StandInRule
import jp.co.belralor.android.app.kntr.traditional.KntrDatabaseHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocationDBManagerTest {
    @get:Rule val servers = StandInRule() // Firebase: KntrLog reports to Crashlytics

    @Test
    fun insertKeepsTheLastFiftyFixes() {
        val manager = LocationDBManager()
        // A null location is refused, and insert reports this by returning false.
        assertFalse(manager.insert(null))
        for (i in 1..51) {
            // Times run from 1 to 51, so the 51st insert goes one row past the limit.
            manager.insert(Location("gps").apply { latitude = 35.0 + i / 1000.0; longitude = 139.7; time = i.toLong() })
        }
        val db = KntrDatabaseHelper.getInstance(App.context).readableDatabase
        db.rawQuery("select count(*), min(msTime), max(msTime) from location_data", null).use {
            it.moveToFirst()
            // The oldest fix (time 1) is expected to be gone, leaving 50 rows with times 2 to 51.
            assertEquals(listOf(50L, 2L, 51L), listOf(it.getLong(0), it.getLong(1), it.getLong(2)))
        }
    }
}
