/*
 * Compares the device's API level, read once when the object is first used, against a given level;
 * on API 28, for example, isFewerThan(29) and isEqualOrGreaterThan(28) are both true.
 */
package jp.co.belralor.android.app.kntr.sharedmodels

import android.os.Build

object AndroidVersion{
  val buildVersion = Build.VERSION.SDK_INT
  fun isFewerThan(version: Int): Boolean {
    return buildVersion < version
  }
  
  fun isGreaterThan(version: Int): Boolean {
    return buildVersion > version
  }
  
  fun isEqualOrFewerThan(version: Int): Boolean {
    return buildVersion <= version
  }
  
  fun isEqualOrGreaterThan(version: Int): Boolean {
    return buildVersion >= version
  }
}
