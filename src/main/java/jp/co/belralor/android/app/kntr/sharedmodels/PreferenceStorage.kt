/*
 * Reads and writes typed values in the app's default shared preferences, fetching the preferences
 * again from App.context on every call. Doubles have no native preference type, so setDouble
 * stores the raw 64-bit pattern as a long and getDouble turns it back, and the two must be used as
 * a pair for one key. Writes go through apply, so they are queued asynchronously and report no
 * failure to the caller.
 */
package jp.co.belralor.android.app.kntr.sharedmodels

import androidx.preference.PreferenceManager

import jp.co.belralor.android.app.kntr.App

object PreferenceStorage {
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        val sp = PreferenceManager.getDefaultSharedPreferences(App.context)
        return sp.getBoolean(key, defaultValue)
    }

    fun getDouble(key: String, defaultValue: Double = .0): Double {
        val sp = PreferenceManager.getDefaultSharedPreferences(App.context)
        // contains is checked first because a stored long of 0 is a valid double, 0.0, so the
        // default may only come from a missing key; a missing key with defaultValue 1.5 returns
        // 1.5, not 0.0.
        return if (sp.contains(key)) {
            val bits = sp.getLong(key, 0)
            java.lang.Double.longBitsToDouble(bits)
        } else {
            defaultValue
        }
    }

    fun getInt(key: String, defaultValue: Int = 0): Int {
        val sp = PreferenceManager.getDefaultSharedPreferences(App.context)
        return sp.getInt(key, defaultValue)
    }

    fun getLong(key: String, defaultValue: Long = 0L): Long {
        val sp = PreferenceManager.getDefaultSharedPreferences(App.context)
        return sp.getLong(key, defaultValue)
    }

    fun getString(key: String, defValue: String = ""): String {
        val sp = PreferenceManager.getDefaultSharedPreferences(App.context)
        return sp.getString(key, defValue)!!
    }

    fun remove(key: String) {
        val sp = PreferenceManager.getDefaultSharedPreferences(App.context)
        sp.edit().remove(key).apply()
    }

    fun setBoolean(key: String, boolValue: Boolean) {
        val sp = PreferenceManager.getDefaultSharedPreferences(App.context)
        val editor = sp.edit()
        editor.putBoolean(key, boolValue)
        editor.apply()
    }

    fun setDouble(key: String, doubleValue: Double) {
        val sp = PreferenceManager.getDefaultSharedPreferences(App.context)
        val editor = sp.edit()
        // doubleToRawLongBits keeps the exact bits, NaN payloads included, so getDouble returns
        // the same value bit for bit.
        editor.putLong(key, java.lang.Double.doubleToRawLongBits(doubleValue))
        editor.apply()
    }

    fun setInt(key: String, intValue: Int) {
        val sp = PreferenceManager.getDefaultSharedPreferences(App.context)
        val editor = sp.edit()
        editor.putInt(key, intValue)
        editor.apply()
    }

    fun setLong(key: String, longValue: Long) {
        val sp = PreferenceManager.getDefaultSharedPreferences(App.context)
        val editor = sp.edit()
        editor.putLong(key, longValue)
        editor.apply()
    }

    fun setString(key: String, value: String) {
        val sp = PreferenceManager.getDefaultSharedPreferences(App.context)
        val editor = sp.edit()
        editor.putString(key, value)
        editor.apply()
    }
}
