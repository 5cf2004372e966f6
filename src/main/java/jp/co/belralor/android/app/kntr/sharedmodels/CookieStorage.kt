/*
 * Wraps the WebView CookieManager to write, read and clear cookies, defaulting to the app's main
 * host URL. Below API 21, each operation is bracketed by CookieSyncManager calls; from API 21,
 * writes are flushed instead. assureCookieSynced uses set and get to keep the native token cookie
 * equal to User.userToken for URLs on the app's own host, retrying for up to four seconds.
 */
package jp.co.belralor.android.app.kntr.sharedmodels

import android.os.Build
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import jp.co.belralor.android.app.kntr.App
import jp.co.belralor.android.app.kntr.extensions.isMyHost
import jp.co.belralor.android.app.kntr.extensions.toUrlSafely
import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog

object CookieStorage{
  
  private val cookieManager: CookieManager by lazy {
    CookieManager.getInstance()
  }
  
  /**
   * Created lazily, so createInstance runs only when a pre-Lollipop path first needs it.
   */
  private val cookieSyncManager: CookieSyncManager by lazy {
    CookieSyncManager.createInstance(App.context)
  }
  
  private fun shouldSyncCookie(): Boolean {
    return AndroidVersion.isFewerThan(Build.VERSION_CODES.LOLLIPOP)
  }
  
  /**
   * A null name, value or url makes this a no-op. The cookie is written as "name=value" with no
   * path, domain or expiry attributes, and its value is masked in both log lines.
   */
  fun set(name: String?, value: String?, url: String? = "https://" + KntrEndPoint.HOST + "/") {
    KntrLog.d("SetCookie 1 $name: *** :: $url")
    name ?: return
    value ?: return
    url ?: return
    KntrLog.d("SetCookie 2 $name: *** :: $url")
    if (shouldSyncCookie()) {
      cookieSyncManager.startSync()
      cookieManager.setCookie(url, "$name=$value")
      cookieSyncManager.sync()
    } else {
      cookieManager.setCookie(url, "$name=$value")
      cookieManager.flush()
    }
  }
  
  /**
   * Returns "" both when the cookie is missing and when its value is empty.
   */
  fun get(name: String?, url: String? = "https://" + KntrEndPoint.HOST + "/"): String {
    val cookies = getAll(url)
    KntrLog.d("CookieStorage : get($name) => ${cookies[name]?.let { "***" }}")
    return cookies[name] ?: ""
  }
  
  fun getAll(url: String? = "https://" + KntrEndPoint.HOST + "/"): Map<String, String> {
    url ?: return HashMap()
    val cookies: String? = if (shouldSyncCookie()) {
      cookieSyncManager.startSync()
      cookieManager.getCookie(url).also {
        cookieSyncManager.stopSync()
      }
    } else {
      cookieManager.getCookie(url)
    }
    cookies ?: return HashMap()
    if (cookies.isEmpty()) {
      return HashMap()
    }
    val cookieMap = HashMap<String, String>()
    // Trailing empty pieces are dropped. For example, "a=1; b=x=y; flag" gives a=1 and b=x=y,
    // while flag is skipped. A repeated name keeps its last value.
    val cookieArray = cookies.trim().split(";".toRegex()).dropLastWhile { it.isEmpty() }
    // "name=value" の形式のものだけを取り込む（値の中の "=" は値に残す）
    cookieArray.filter { it.contains("=") }.forEach {
      val pair = it.trim().split("=".toRegex(), 2)
      if (pair.size > 1) {
        cookieMap[pair[0]] = pair[1]
      }
    }
    return cookieMap
  }
  
  @Suppress("DEPRECATION")
  fun removeAll() {
    if (shouldSyncCookie()) {
      cookieSyncManager.startSync()
      cookieManager.removeAllCookie()
      cookieSyncManager.sync()
    } else {
      // With a null callback, there is no completion signal for the removal.
      cookieManager.removeAllCookies(null)
    }
  }
  
  /**
   * Only acts below API 21.
   */
  fun removeExpired() {
    if (shouldSyncCookie()) {
      cookieSyncManager.startSync()
      cookieManager.removeExpiredCookie()
      cookieSyncManager.sync()
    }
  }
  
  /**
   * True when the native token cookie on the default URL equals User.userToken; a missing cookie
   * reads as "".
   */
  private fun cookieSynced(): Boolean {
    return get(User.CK_KEY_NATIVE_TOKEN) == User.userToken
  }
  
  /**
   * Returns at once for null, unparsable or foreign-host URLs. Otherwise it rewrites the token
   * cookie every 8 ms until get() sees it, for at most 4000 ms, blocking the calling thread. On
   * timeout, it logs the elapsed time and the cookie names, without values, for both hosts.
   */
  fun assureCookieSynced(urlStr: String?) {
    urlStr ?: return
    val url = urlStr.toUrlSafely()
    if (url?.isMyHost() != true) return
    val start: Long = System.currentTimeMillis()
    val end: Long = (start + 4000)
    removeExpired()
    while (System.currentTimeMillis() < end && !cookieSynced()) {
      set(User.CK_KEY_NATIVE_TOKEN, User.userToken)
      try {
        Thread.sleep(8)
      } catch (e: InterruptedException) {
        KntrLog.d("failed to sleep")
      }
    }
    if (!(cookieSynced())) {
      val elapsedTime: Long = (System.currentTimeMillis() - start)
      val cookiesMain = CookieManager.getInstance().getCookie("https://" + KntrEndPoint.HOST + "/") ?: ""
      val cookiesHome = CookieManager.getInstance().getCookie(KntrEndPoint.COOKIE_HOST + "/") ?: ""
      KntrLog.d("CookieSynced res: FAIL: time: ${elapsedTime} ms, https://" + KntrEndPoint.HOST + "/ : ${cookiesMain.split(";").joinToString(";") { it.substringBefore("=") }}")
      KntrLog.d("CookieSynced res: FAIL: " + KntrEndPoint.COOKIE_HOST + "/ : ${cookiesHome.split(";").joinToString(";") { it.substringBefore("=") }}")
    }
  }
  
}
