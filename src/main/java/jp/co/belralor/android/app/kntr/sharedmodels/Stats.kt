/*
 * Wraps FlurryAgent analytics behind one gate: each call returns early when KntrConst reports
 * debug mode, so debug builds neither start the agent nor send events. init builds the agent with
 * the API key and turns location reporting off, and EVENT holds the event names passed to
 * logEvent. A timedEvent call starts a duration that the matching endTimedEvent with the same key
 * closes.
 */
package jp.co.belralor.android.app.kntr.sharedmodels

import android.content.Context

import com.flurry.android.FlurryAgent

import jp.co.belralor.android.app.kntr.traditional.lib.KntrConst

object Stats {
    private const val API_KEY = "YOUR_FLURRY_API_KEY"

    object EVENT {
        /**
         * KNTRの状態を知りたい時に使用
         */
        const val OFFLINE = "Offline_mode"
        /**
         * 以降にKNTRで「現在地を検出」された時に使用
         */
        const val OFFLINE_DETECT_KNTR = "KntrLocation"
        /**
         * 以降にFusedLocationで「現在地を検出」された時に使用
         */
        const val OFFLINE_DETECT_FUSED = "FusedLocation"
        /**
         * KNTRのトップタブボタンを押した際に使用
         */
        const val OFFLINE_CLICK_KNTR = "KntrButtonOffline"
        /**
         * BoundaryMapが表示された時に使用
         */
        const val BOUNDARY = "BoundaryMap"
        /**
         * BoundaryMap画面にKNTR対象範囲ボタンのリンクを設置した際に使用
         */
        const val BOUNDARY_CLICK_KNTR = "KntrButtonBoundaryMap"
    }

    @JvmStatic
    fun isEnabled(): Boolean {
        // Checked on every call rather than cached, so each event follows whatever KntrConst
        // reports at that moment.
        return !KntrConst.isDebugMode()
    }

    @JvmStatic
    fun init(context: Context) {
        if (!isEnabled()) return
        FlurryAgent.Builder().build(context, API_KEY)
        FlurryAgent.setReportLocation(false)
    }

    @JvmStatic
    fun logEvent(key: String) {
        if (!isEnabled()) return
        FlurryAgent.logEvent(key)
    }

    @JvmStatic
    fun timedEvent(key: String) {
        if (!isEnabled()) return
        FlurryAgent.logEvent(key, true)
    }

    @JvmStatic
    fun endTimedEvent(key: String) {
        if (!isEnabled()) return
        FlurryAgent.endTimedEvent(key)
    }

    @JvmStatic
    fun logEvent(key: String, param: Map<String, String>) {
        if (!isEnabled()) return
        FlurryAgent.logEvent(key, param)
    }

    @JvmStatic
    fun timedEvent(key: String, param: Map<String, String>) {
        if (!isEnabled()) return
        // The true flag makes this a timed event, closed later by endTimedEvent with the same key.
        FlurryAgent.logEvent(key, param, true)
    }

    @JvmStatic
    fun endTimedEvent(key: String, param: Map<String, String>) {
        if (!isEnabled()) return
        FlurryAgent.endTimedEvent(key, param)
    }
}
