/*
 * Answers network questions from Android system services fetched anew through App.context on every
 * property read: the SIM operator code, whether Wi-Fi is on, and whether the active mobile
 * connection's extra info contains a fixed domain. On API 29 and later, both operator-based checks
 * return false without querying.
 */
package jp.co.belralor.android.app.kntr.sharedmodels

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.telephony.TelephonyManager
import jp.co.belralor.android.app.kntr.App

object Carrier{
  private val mnc : String?
    get() {
      val tm = App.context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
      return tm?.simOperator
    }

  private val activeNetworkInfo : NetworkInfo?
    get() {
      val cm = App.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
      return cm?.activeNetworkInfo
    }

  val isDocomo : Boolean
    get() = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      mnc == "44010"
    } else false
  
  val isEnabledWiFi : Boolean
    get() {
      val wifi : WifiManager = App.context.getSystemService(Context.WIFI_SERVICE) as WifiManager
      return wifi.isWifiEnabled
    }
  
  val isSpmode : Boolean
    get() {
      // The connectivity lookup runs only when the operator check passes. A null manager, null
      // network, non-mobile type or null extra info all give false.
      return isDocomo && if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        activeNetworkInfo?.let { info ->
          if (info.type == ConnectivityManager.TYPE_MOBILE) {
            info.extraInfo?.contains("spmode.ne.jp")
          } else null
        } ?: false
      } else false
    }
}
