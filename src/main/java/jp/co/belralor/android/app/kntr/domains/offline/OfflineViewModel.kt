/*
 * Resends location logs that failed to send, stores the results in Realm, and reports the outcome
 * through toasts and the two listener interfaces. Each chain reads and sends on the io scheduler
 * and switches to the main thread before it touches UI callbacks; every subscription is added to
 * one CompositeSubscription, which unSubscribe clears. startOfflineKntr adds the current location
 * to the resend batch, so updateCurrentLocation must run before it. refreshHistoryLayer redraws
 * markers from stored history, and executeApi fetches the queue count and marks server-reflected
 * logs in Realm.
 */
package jp.co.belralor.android.app.kntr.domains.offline

import android.location.Location
import java.text.SimpleDateFormat
import jp.co.belralor.android.app.kntr.domains.offline.models.OfflineLogFormat
import jp.co.belralor.android.app.kntr.domains.offline.models.OfflineLogFormat.Status.STATUS_LOG_REFLECTED
import jp.co.belralor.android.app.kntr.domains.offline.models.OfflineLogFormat.Status.STATUS_SEND_FAILED
import jp.co.belralor.android.app.kntr.domains.offline.models.OfflineLogFormat.Status.STATUS_SEND_SUCCESS
import jp.co.belralor.android.app.kntr.domains.offline.models.OfflineRealmManager
import jp.co.belralor.android.app.kntr.domains.offline.models.OfflineServiceApiManager
import jp.co.belralor.android.app.kntr.domains.offline.models.OfflineSqsManager
import jp.co.belralor.android.app.kntr.domains.offline.models.OfflineToastManager
import jp.co.belralor.android.app.kntr.domains.offline.views.OfflineKntrMapView
import jp.co.belralor.android.app.kntr.sharedmodels.PreferenceStorage
import jp.co.belralor.android.app.kntr.sharedmodels.User
import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog
import rx.Observable
import rx.subscriptions.CompositeSubscription

class OfflineViewModel {

    val state = OfflineViewState()
    /**
     * Shared by all chains, including the nested per-token requests; clear() unsubscribes them but
     * leaves the composite usable for later calls.
     */
    val subscriptions = CompositeSubscription()
    private val offlineSqsManager = OfflineSqsManager()

    var historyListener: ViewCallback? = null
    var renderListener: MapRenderTaskCallback? = null

    interface ViewCallback {
        fun onStartAnimation(nowLogFormat: OfflineLogFormat)
    }

    interface MapRenderTaskCallback {
        fun addHistoryLine(nextLatitude: Double, nextLongitude: Double)
        fun addOkMarkerLayer(latitude: Double, longitude: Double, title: String, createdAt: String)
        fun addNgMarkerLayer(latitude: Double, longitude: Double, title: String, createdAt: String)
        fun addReflectedMarkerLayer(latitude: Double, longitude: Double, title: String, createdAt: String)
        fun onStartRenderMarker()
        fun remove()
    }

    /**
     * Only logs in STATUS_SEND_FAILED are resent. An empty result from sendToSqs is filtered out,
     * so no toast or redraw follows. The toast gets true only when no returned log is still marked
     * failed.
     */
    fun updateUnsentLogs() =
        subscriptions.add(
            // Realmから未送信ログを取得
            OfflineRealmManager.selectHistoryStatus(STATUS_SEND_FAILED)
                .subscribeOn(rx.schedulers.Schedulers.io())
                // SQS送信
                .flatMap { offlineSqsManager.sendToSqs(it) }
                .filter { it.isNotEmpty() }
                // Realmに保存
                .doOnNext { OfflineRealmManager.bulkInsertLocationHistory(it) }
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({
                    // 未送信ログが全て送信完了の場合
                    OfflineToastManager.sendUnsentLogs(it.none { it.sendStatusEnum == STATUS_SEND_FAILED })
                    // Reloads markers from Realm so the redraw shows the statuses just saved.
                    refreshHistoryLayer()
                }, { KntrLog.printStackTrace(it) })
        )

    fun startOfflineKntr() {
        subscriptions.add(
            // Realmから未送信ログを取得
            OfflineRealmManager.selectHistoryStatus(STATUS_SEND_FAILED)
                .subscribeOn(rx.schedulers.Schedulers.io())
                // 現在のログもついでに追加
                .flatMap {
                    // Mutates the list Realm returned. The cast throws if no location was stored
                    // through updateCurrentLocation, and that error goes only to the log handler.
                    it.add(
                        OfflineLogFormat(state.currentLocation.get() as Location)
                    )
                    Observable.just(it)
                }
                // SQS送信
                .flatMap { offlineSqsManager.sendToSqs(it) }
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .filter {
                    // The filter runs on the main thread because an empty result shows the failure
                    // toast here before the item is dropped.
                    if (it.isNotEmpty()) {
                        return@filter true
                    } else {
                        OfflineToastManager.sendLogs(false)
                    }
                    return@filter false
                }
                .observeOn(rx.schedulers.Schedulers.io())
                .doOnNext { OfflineRealmManager.bulkInsertLocationHistory(it) }
                .doOnNext {
                    // The last element of the returned list is saved as the latest position for
                    // the map view.
                    PreferenceStorage.setDouble(OfflineKntrMapView.OFFLINE_CURRENTLAT, it[it.size - 1].latitude)
                    PreferenceStorage.setDouble(OfflineKntrMapView.OFFLINE_CURRENTLON, it[it.size - 1].longitude)
                }
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({
                    // 未送信ログが全て送信完了の場合
                    OfflineToastManager.sendLogs(it.none { it.sendStatusEnum == STATUS_SEND_FAILED })
                    // The animation starts from that same last log, so a non-empty list is
                    // required, which the filter above guarantees.
                    historyListener?.onStartAnimation(it[it.size - 1])
                }, { KntrLog.printStackTrace(it) })
        )
    }

    fun unSubscribe() = subscriptions.clear()

    fun updateCurrentLocation(location: Location) = state.currentLocation.set(location)

    /**
     *  インターバル期間を計算してToast文言をOfflineToastManagerで処理
     */
    fun isInterval(now: Long, nextTime: Long): Boolean {
        // Only a next allowed time later than now counts as inside the interval, and equal times
        // return false. The gap is passed in whole seconds, truncated, so a gap of 5500 ms gives
        // 5.
        if (nextTime > now) {
            OfflineToastManager.checkInterval((nextTime - now) / 1000)
            return true
        }
        return false
    }

    /**
     * MapRenderTaskクラスを更新
     */
    private fun setMarkerLogs(history: ArrayList<OfflineLogFormat>) =
        history.forEach {
            // 送信失敗・送信済み・反映済みのピンを表示
            when (it.sendStatusEnum) {
                // createdOn must be non-null or the loop throws. Statuses other than these three
                // get no marker.
                STATUS_SEND_FAILED -> renderListener?.addNgMarkerLayer(it.latitude, it.longitude, "title", it.createdOn!!)
                STATUS_SEND_SUCCESS -> renderListener?.addOkMarkerLayer(it.latitude, it.longitude, "title", it.createdOn!!)
                STATUS_LOG_REFLECTED -> renderListener?.addReflectedMarkerLayer(it.latitude, it.longitude, "title", it.createdOn!!)
            }
            // Every log extends the history line whatever its status, so the line follows the list
            // order.
            renderListener?.addHistoryLine(it.latitude, it.longitude)
        }

    /**
     * Loads at most OFFLINE_HISTORY_QUEUE_LENGTH logs for the current userToken. An empty result
     * is filtered out, so the old layer stays. The old layer is removed before the new markers are
     * added, and onStartRenderMarker is called last.
     */
    private fun renderMarker() {
        subscriptions.add(
            OfflineRealmManager.getLocationHistories(User.userToken, OfflineRealmManager.OFFLINE_HISTORY_QUEUE_LENGTH)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .filter { it.isNotEmpty() }
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe { KntrLog.d("DrawHistory/start") }
                .subscribe({
                    // MAP描画タスクを削除して更新
                    renderListener?.remove()
                    setMarkerLogs(it)
                    renderListener?.onStartRenderMarker()
                }, { KntrLog.printStackTrace(it) })
        )
    }

    /**
     * The response body must be a plain integer string, or toInt throws and the error is only
     * logged. With no observeOn, setQueueCount runs on the io thread.
     */
    private fun setSqsQueueCount() {
        subscriptions.add(
            OfflineServiceApiManager.getSqsQueueCountObservable()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .map { it.string().toInt() }
                .subscribe({ offlineSqsManager.setQueueCount(it) }, { KntrLog.printStackTrace(it) })
        )
    }

    fun executeApi() {
        setSqsQueueCount()
        updateReflectedLogs()
    }

    /**
     * Asks the server which successfully sent logs were reflected and marks them
     * STATUS_LOG_REFLECTED. The query window uses the first and last elements in the order Realm
     * returns them.
     */
    private fun updateReflectedLogs() {
        subscriptions.add(
            OfflineRealmManager.selectHistoryStatus(STATUS_SEND_SUCCESS)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .filter { it.isNotEmpty() }
                .subscribe({
                    val firstLog = it[0]
                    val lastLog = it[it.size - 1]
                    val distinctUserTokenList = ArrayList<String>()
                    it.forEach {
                        // indexOf keeps the first occurrence of each token, so tokens a, b, a give
                        // the list a, b.
                        if (distinctUserTokenList.indexOf(it.userToken) < 0) {
                            distinctUserTokenList.add(it.userToken!!)
                        }
                    }
                    // Formats with the default locale and time zone.
                    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    distinctUserTokenList.forEach {
                        val fromTime = sdf.format(firstLog.createdOnDate)
                        val toTime = sdf.format(lastLog.createdOnDate)
                        // Sends one request per distinct token, each with the same window, and
                        // adds each subscription to the shared composite.
                        subscriptions.add(OfflineServiceApiManager.getReflectedLogsObservable(fromTime, toTime, it)
                            .subscribeOn(rx.schedulers.Schedulers.io())
                            .subscribe({
                                KntrLog.d("initOffline : RESULT_KEY_REFLECTED_LOGS")
                                val reflectedLogList = ArrayList<String>()
                                // Collects the server's datetime strings. updateLocationHistory
                                // matches logs against them and runs on the io thread.
                                it.contents.forEach { reflectedLogList.add(it.getDatetime) }
                                OfflineRealmManager.updateLocationHistory(STATUS_LOG_REFLECTED.statusId, reflectedLogList)
                            }, { KntrLog.printStackTrace(it) }))
                    }
                }, { KntrLog.printStackTrace(it) })
        )
    }

    /**
     * The public entry point to the private renderMarker.
     */
    fun refreshHistoryLayer() = renderMarker()
}
