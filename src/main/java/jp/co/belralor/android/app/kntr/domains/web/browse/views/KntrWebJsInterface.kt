/*
 * Page JavaScript calls these methods to drive native screens and to read screen measurements.
 * Android runs @JavascriptInterface methods on a WebView background thread, not the main thread.
 * Each action method therefore posts its work to the activity's UI thread and then forwards to the
 * Callback. The getters instead answer at once with whatever values the shared ScreenInfo holds at
 * that moment.
 */
package jp.co.belralor.android.app.kntr.domains.web.browse.views

import android.app.Activity
import android.webkit.JavascriptInterface

class KntrWebJsInterface(private val activity: Activity, private val listener: Callback, private val screenInfo: ScreenInfo) {
    interface Callback {
        fun startCaptureActivity()
        fun startPurchaseActivity()
        /**
         * hint defaults to null, so the two-argument makeCampaignReport can forward without giving
         * one.
         */
        fun startReportActivity(contents: String?, code: String?, hint: String? = null)
        fun showOfflineModeHelp()
        fun startOfflineModeActivity()
        fun playMovieAndCallJs(callBackJs: String?)

        @Suppress("FunctionName")
        fun playMovieAndLoadUrl(callBackUrl: String?)

        fun reload()
        fun goBack()
    }

    /**
     * Values are read at call time, not copied, so page script sees each update made to this
     * instance on its next getter call.
     */
    class ScreenInfo(var toolbarHeight: Int = 0, var webViewVisibleHeight: Int = 0, var webViewVisibleWidth: Int = 0)

    companion object {
        const val NAME = "kntr_android"
    }

    @JavascriptInterface
    @Suppress("UNUSED")
    fun toggleKntrButton(visible: Boolean) {
    }

    /**
     * The JavaScript bridge accepts overloads, so a page can call makeCampaignReport with either
     * two or three arguments.
     */
    @JavascriptInterface
    fun makeCampaignReport(contents: String?, code: String?, hint: String?) {
        // The Callback starts activities and touches views, which must happen on the main thread,
        // not on the bridge thread this method runs on.
        activity.runOnUiThread {
            listener.startReportActivity(contents, code, hint)
        }
    }

    @JavascriptInterface
    fun makeCampaignReport(contents: String?, code: String?) {
        activity.runOnUiThread {
            listener.startReportActivity(contents, code)
        }
    }

    @JavascriptInterface
    fun showCamera() {
        activity.runOnUiThread {
            listener.startCaptureActivity()
        }
    }

    @JavascriptInterface
    fun showPurchase() {
        activity.runOnUiThread {
            listener.startPurchaseActivity()
        }
    }

    @JavascriptInterface
    fun showOfflineModeHelp() {
        activity.runOnUiThread {
            listener.showOfflineModeHelp()
        }
    }

    @JavascriptInterface
    fun startOfflineMode() {
        activity.runOnUiThread {
            listener.startOfflineModeActivity()
        }
    }

    @JavascriptInterface
    fun playMovieAndCallJs(callBackJs: String?) {
        activity.runOnUiThread {
            listener.playMovieAndCallJs(callBackJs)
        }
    }

    @JavascriptInterface
    fun playMovieAndLoadUrl(callBackUrl: String?) {
        activity.runOnUiThread {
            listener.playMovieAndLoadUrl(callBackUrl)
        }
    }

    @JavascriptInterface
    fun reload() {
        activity.runOnUiThread {
            listener.reload()
        }
    }

    @JavascriptInterface
    fun goBack() {
        activity.runOnUiThread {
            listener.goBack()
        }
    }

    /**
     * Returns synchronously on the bridge thread, because JavaScript needs the number as the
     * call's return value.
     */
    @JavascriptInterface
    fun getToolbarHeight(): Int {
        return screenInfo.toolbarHeight
    }

    @JavascriptInterface
    fun getWebViewVisibleHeight(): Int {
        return screenInfo.webViewVisibleHeight
    }

    @JavascriptInterface
    fun getWebViewVisibleWidth(): Int {
        return screenInfo.webViewVisibleWidth
    }
}
