/*
 * Sets up process-wide state when the application starts and exposes two values through the
 * companion object: the application context and a WebView user agent with app tokens appended.
 * onCreate stores the context first, then initializes Realm, Stats and the notification channel,
 * removes expired cookies, builds the user agent and runs the two setting corrections. The order
 * matters because building the user agent reads App.context, which only works once _context has
 * been assigned.
 */
package jp.co.belralor.android.app.kntr

import android.app.Application
import android.content.Context
import android.os.Build
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.multidex.MultiDex

import io.realm.Realm

import jp.co.belralor.android.app.kntr.sharedmodels.AndroidVersion
import jp.co.belralor.android.app.kntr.sharedmodels.BoundaryMapSetting
import jp.co.belralor.android.app.kntr.sharedmodels.CookieStorage
import jp.co.belralor.android.app.kntr.sharedmodels.LocationSetting
import jp.co.belralor.android.app.kntr.sharedmodels.Stats
import jp.co.belralor.android.app.kntr.sharedmodels.notification.KntrNotification

class App : Application() {
    companion object {
        private var _context: Context? = null
        private var _userAgentString: String = ""

        /**
         * WebView取得のUserAgent.
         */
        val userAgentString: String get() = _userAgentString

        /**
         * Application Context.
         */
        val context: Context by lazy {
            // Lazy evaluates this once. If it is read before onCreate assigns _context, it throws
            // and nothing is cached, so a later read tries again.
            _context ?: throw Exception("context disappeared.")
        }
    }

    /**
     * WebViewの既定UserAgentにアプリのバージョン情報と識別子を付加して返す
     */
    private fun getUserAgentString(): String {
        // API 17 and later use the public static getter. Older versions call the private (Context,
        // WebView) constructor with a null WebView. If any step of that reflection fails, a
        // throwaway WebView is created just to read its agent.
        val defaultUserAgent = if (AndroidVersion.isEqualOrGreaterThan(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
            WebSettings.getDefaultUserAgent(context)
        } else {
            try {
                val constructor = WebSettings::class.java.getDeclaredConstructor(Context::class.java, WebView::class.java)
                constructor.isAccessible = true
                try {
                    (constructor.newInstance(context, null) as WebSettings).userAgentString
                } finally {
                    // Accessibility is restored in finally, so it is reset even if newInstance
                    // throws.
                    constructor.isAccessible = false
                }
            } catch (ex: Exception) {
                WebView(context).settings.userAgentString
            }
        }
        // Servers see the WebView default agent followed by the app's version and id tokens.
        return defaultUserAgent +
                " X-Kntr-Version/${BuildConfig.VERSION_CODE}" +
                " X-Kntr-App-Version/${BuildConfig.VERSION_NAME}" +
                " starmp_native-1.0/AppId:kntr"
    }

    // region Application Override

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // The secondary dex files are installed here so that classes in them can load before
        // onCreate runs.
        MultiDex.install(this)
    }

    /**
     * Realm
     * Stats
     * NotificationChannel
     * UserAgent
     */
    override fun onCreate() {
        super.onCreate()

        // This must come first. getUserAgentString and any other reader of App.context depend on
        // it.
        _context = this
        Realm.init(this)
        Stats.init(this)
        KntrNotification.createNotificationChannel(this)
        CookieStorage.removeExpired()
        _userAgentString = getUserAgentString()

        BoundaryMapSetting.correct()
        LocationSetting.correct()
    }

    // endregion
}
