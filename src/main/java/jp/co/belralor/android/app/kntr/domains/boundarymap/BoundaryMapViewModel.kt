/*
 * Loads area data, gotten-area ids and ticket and user flags, then draws area borders, fills,
 * labels and event pins onto a map through callbacks. prepare() zips database setup with three
 * retried API observables; when all succeed it writes the gotten ids to the database, copies the
 * center region into the selection and starts drawing. startDrawingTask() splits polygon rendering
 * into processorCount parallel shards keyed by areaId, and only after every shard completes does
 * it start labels the same way. All steps read and write the shared BoundaryMapViewState from
 * several scheduler threads. Data tasks live in subscriptions and rendering tasks in
 * polygonDrawTaskSubscriptions, so rendering can be cancelled without stopping data loading.
 */
package jp.co.belralor.android.app.kntr.domains.boundarymap

import android.location.Location

import app.core.GeoPoint

import jp.co.belralor.android.app.kntr.domains.boundarymap.models.AreaDataHelper
import jp.co.belralor.android.app.kntr.domains.boundarymap.models.AreaDatabase
import jp.co.belralor.android.app.kntr.domains.boundarymap.models.api.CheckSoraTicketApi
import jp.co.belralor.android.app.kntr.domains.boundarymap.models.api.CheckSoraUserApi
import jp.co.belralor.android.app.kntr.domains.boundarymap.models.api.GottenAreasApi
import jp.co.belralor.android.app.kntr.domains.boundarymap.models.api.KntrEventApi
import jp.co.belralor.android.app.kntr.domains.boundarymap.models.api.ReverseGeocoderApi
import jp.co.belralor.android.app.kntr.domains.boundarymap.models.data.Area
import jp.co.belralor.android.app.kntr.domains.boundarymap.models.data.AreaGroup
import jp.co.belralor.android.app.kntr.domains.boundarymap.models.data.AreaPolygon
import jp.co.belralor.android.app.kntr.domains.boundarymap.models.data.DaimyoChiho
import jp.co.belralor.android.app.kntr.domains.boundarymap.models.data.PolygonLine
import jp.co.belralor.android.app.kntr.domains.boundarymap.models.data.Prefecture
import jp.co.belralor.android.app.kntr.extensions.toShortSafely
import jp.co.belralor.android.app.kntr.sharedmodels.ApiResponse
import jp.co.belralor.android.app.kntr.sharedmodels.BoundaryMapSetting
import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog

import rx.Observable
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class BoundaryMapViewModel(
        private val progressListener: ProgressCallback,
        private val areaTaskCallback: AreaTaskCallback,
        private val mapRenderTaskCallback: MapRenderTaskCallback,
        private val defaultBundle: BoundaryMapViewBundle,
) {
    /**
     * Built from defaultBundle; read and written from computation and io threads by the tasks
     * below.
     */
    val state = BoundaryMapViewState(defaultBundle)

    /**
     * Holds API and database tasks; only unSubscribe clears it, so cancelDrawingTask leaves these
     * running.
     */
    val subscriptions = CompositeSubscription()

    /**
     * 境界線・ラベルの描画に利用している別のSubscription
     * 描画キャンセル時にクリアする
     */
    val polygonDrawTaskSubscriptions = CompositeSubscription()


    /**
     * Of these, this class calls only showNoLockingProgress and finishNoLockingProgress, around
     * polygon rendering.
     */
    interface ProgressCallback {
        fun showProgress(message: String, onCancel: () -> Unit)
        fun showProgressWithCounter(message: String, onCancel: () -> Unit)
        fun setProgressPercent(counter: Int, maxCount: Int)
        fun showNoLockingProgress(message: String)
        fun updateMessage(message: String)
        fun updateProgressPercent(percent: Int)
        fun finishProgress()
        fun finishNoLockingProgress()
        fun showAlert(message: String)
    }

    /**
     * Calls can arrive on computation or io threads, for example initialize after the gotten-area
     * write, so implementations must handle thread switching themselves.
     */
    interface AreaTaskCallback {
        fun initialize()
        fun onNoTicket()
        fun requestDownloadSoraData()
        fun onUpdateSelectedArea()
        fun onGetCenterAreaInfo()
    }

    /**
     * The add methods are called concurrently from up to processorCount computation threads, one
     * per shard, so implementations must tolerate parallel calls.
     */
    interface MapRenderTaskCallback {
        fun onClear()
        fun addLabel(area: Area)
        fun addBorder(borderLine: PolygonLine)
        fun addFill(fillLine: PolygonLine, isGotten: Boolean)
        fun addEventPinLayer(lat: Double, lng: Double, categoryName: String, name: String)
        fun onStartRenderLabel()
        fun onStartRenderPolygon()
        fun onStartRenderEventPin()
    }

    /**
     * Sets how many shards each render uses; a result below 1 falls back to 1, so the modulo
     * sharding never divides by zero.
     */
    val processorCount: Int by lazy {
        Runtime.getRuntime().availableProcessors().takeIf { it >= 1 } ?: 1
    }

    /**
     * Each of the processorCount observables handles only the areas whose areaId leaves remainder
     * shardIndex. With 4 processors, area 651 (651 % 4 = 3) goes to index 3, and every area
     * is labelled exactly once.
     */
    private fun getLabelRenderObservable(shardIndex: Int, selectedArea: AreaGroup): Observable<Unit> {
        return Observable.fromCallable {
            // The database is closed by use once the shard finishes; if getDb returns null the
            // shard emits nothing, and a null selectedAreaType throws into the zip's error
            // handler.
            AreaDatabase.getDb(state.selectedAreaType.get()!!)?.use {
                it.where(Area::class.java)
                        .equalTo(selectedArea.columnName(), selectedArea.areaGroupId())
                        .sort("areaId")
                        .findAll()
                        .filter { area -> area.areaId % processorCount == shardIndex }
                        .forEach { area ->
                            mapRenderTaskCallback.addLabel(area)
                        }
            }
        }.subscribeOn(Schedulers.computation())
    }

    /**
     * Shards polygons by areaId % processorCount exactly like getLabelRenderObservable, so each
     * polygon is drawn by one shard only.
     */
    private fun getPolygonRenderObservable(shardIndex: Int, selectedArea: AreaGroup): Observable<Unit> {
        return Observable.fromCallable {
            AreaDatabase.getPolygonDb(state.selectedAreaType.get()!!)?.use {
                it.where(AreaPolygon::class.java)
                        .equalTo(selectedArea.columnName(), selectedArea.areaGroupId())
                        .sort("areaId")
                        .findAll()
                        .filter { polygon -> polygon.areaId % processorCount == shardIndex }
                        .forEach { polygon ->
                            polygon.borders.forEach { line ->
                                mapRenderTaskCallback.addBorder(line)
                            }
                            val isGotten = state.isGotten(polygon.areaId)
                            // A fill is drawn when the area is gotten or the setting asks to fill
                            // areas not yet gotten; with the setting off, only gotten areas get
                            // fills while every area still gets borders.
                            if (isGotten || BoundaryMapSetting.getFillYetGottenArea()) {
                                // The second argument to addFill still passes the real isGotten
                                // value, so the callback can colour this area like any other.
                                if (polygon.areaId == 651.toShort()) {
                                    // この地域は塗りの代わりに先頭のborderを利用
                                    mapRenderTaskCallback.addFill(polygon.borders[0]!!, isGotten)
                                } else {
                                    polygon.fills.forEach { line ->
                                        mapRenderTaskCallback.addFill(line, isGotten)
                                    }
                                }
                            }
                        }
            }
        }.subscribeOn(Schedulers.computation())
    }

    /**
     * Runs on its own, independent of polygon drawing; responses whose code is not OK are filtered
     * out, so nothing is drawn and no error is logged.
     */
    private fun renderEventInfo() {
        subscriptions.add(KntrEventApi()
                .call()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .filter { it.response.responseCode == ApiResponse.OK }
                .map { it.response.contents }
                .subscribe({
                    // For each category the whole area list is scanned for matching categoryId;
                    // with 3 categories and 10 areas that is 30 checks, and an area whose category
                    // is absent gets no pin.
                    it?.category?.items?.forEach { category ->
                        it.area?.items
                                ?.filter { area -> area.categoryId == category.categoryId }
                                ?.forEach { eventPoint ->
                                    mapRenderTaskCallback.addEventPinLayer(eventPoint.lat, eventPoint.lng, category.categoryName, eventPoint.areaName)
                                }
                    }
                    // Pins are always added to the layer; only the start signal depends on
                    // eventShowing at the moment the data arrives.
                    if (state.eventShowing.get()) {
                        mapRenderTaskCallback.onStartRenderEventPin()
                    }
                }, KntrLog::printStackTrace))
    }

    /**
     * Called only after polygon rendering completes; it goes into polygonDrawTaskSubscriptions so
     * cancelDrawingTask stops labels too, and does nothing when selectedArea is null.
     */
    private fun startLabelDrawingTask() {
        state.selectedArea?.also { selectedArea ->
            polygonDrawTaskSubscriptions
                    .add(Observable.zip((0 until processorCount).map { getLabelRenderObservable(it, selectedArea) }) { }
                            .subscribeOn(Schedulers.computation())
                            .observeOn(Schedulers.computation())
                            .doOnSubscribe { KntrLog.d("DrawLabelTask/start") }
                            .subscribe({
                                // intentionally empty
                            }, KntrLog::printStackTrace) {
                                // onCompleted fires only after every label shard has completed, so
                                // the render signal never precedes a shard's labels.
                                KntrLog.d("DrawLabelTask/complete")
                                mapRenderTaskCallback.onStartRenderLabel()
                            })
        }
    }

    /**
     * Fire-and-forget; failures are logged and nothing waits on it.
     */
    private fun updateAreaNameToDB() {
        subscriptions.add(
                Observable.fromCallable {
                    AreaDataHelper.fixAreaName()
                    AreaDataHelper.fixSoraAreaName()
                }
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.computation())
                        .subscribe({
                            // intentionally empty
                        }, KntrLog::printStackTrace) { }
        )
    }

    /**
     * Run after prepare() has filled both id sets; the callbacks fire only after both types are
     * written, first onUpdateSelectedArea then initialize.
     */
    private fun updateGottenAreasToDB() {
        subscriptions.add(Observable.fromCallable {
            AreaDataHelper.clearAndUpdateGottenArea(Area.Type.Kuni, state.gottenKuniIds)
            AreaDataHelper.clearAndUpdateGottenArea(Area.Type.Sora, state.gottenSoraIds)
        }
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .subscribe({
                    // intentionally empty
                }, KntrLog::printStackTrace) {
                    areaTaskCallback.onUpdateSelectedArea()
                    areaTaskCallback.initialize()
                })
    }

    /**
     * clear() unsubscribes current render tasks but keeps the composite usable, so later
     * startDrawingTask calls can add new ones.
     */
    fun cancelDrawingTask() {
        // Reset here because unsubscribing does not run doOnTerminate, which would otherwise leave
        // the flag true and block later draws.
        state.isPolygonRendering = false
        progressListener.finishNoLockingProgress()
        mapRenderTaskCallback.onClear()
        polygonDrawTaskSubscriptions.clear()
    }

    fun getCheckSoraTicketObservable(): Observable<Unit> {
        return Observable.fromCallable {
            val ticket = CheckSoraTicketApi().call()
            KntrLog.d("[API] sora ticket : $ticket")
            // Only the string "1" counts as a ticket; anything else sets false. Until this runs
            // the value is null, which startDrawingTask treats as not yet known.
            state.has6000Ticket.set(ticket == "1")
        }
                .retry { retryCount, _ -> retryCount < 6 }
                .subscribeOn(Schedulers.computation())
    }

    fun getCheckSoraUserObservable(): Observable<Unit> {
        return Observable.fromCallable {
            val user = CheckSoraUserApi().call()
            KntrLog.d("[API] sora user : $user")
            // Same rule as the ticket check: only "1" sets true.
            state.takaUser.set(user == "1")
        }
                .retry { retryCount, _ -> retryCount < 6 }
                .subscribeOn(Schedulers.computation())
    }

    fun getGottenAreaObservable(): Observable<Unit> {
        return Observable.fromCallable {
            // A retry starts again from empty lists, so the ids of an attempt that failed part way
            // are not counted twice.
            state.gottenKuniIds.clear()
            state.gottenSoraIds.clear()
            // Each id string is converted to Short and ids of zero or below are dropped before
            // being stored.
            GottenAreasApi().call(Area.Type.Kuni)
                    .map { it.toShortSafely() }
                    .filter { it > 0 }
                    .forEach { state.gottenKuniIds.add(it) }
            GottenAreasApi().call(Area.Type.Sora)
                    .map { it.toShortSafely() }
                    .filter { it > 0 }
                    .forEach { state.gottenSoraIds.add(it) }
        }
                .retry { retryCount, _ -> retryCount < 6 }
                .subscribeOn(Schedulers.computation())
    }

    /**
     * The zip emits only after all four sources succeed; if any fails for good, the error is
     * logged and none of the follow-up steps run.
     */
    fun prepare() {
        subscriptions.add(
                Observable.zip(
                        Observable.fromCallable { AreaDatabase.initDB() },
                        getGottenAreaObservable(),
                        getCheckSoraTicketObservable(),
                        getCheckSoraUserObservable(),
                        { _, _, _, _ -> true }
                )
                        .doOnSubscribe { KntrLog.d("prepare/start") }
                        .subscribe({
                            KntrLog.d("prepare/done")
                            updateGottenAreasToDB()
                            updateAreaNameToDB()
                            // Must be set before startDrawingTask, which returns early while
                            // initialized is false.
                            state.initialized = true
                            // The selection starts at the center region, which updateCenter may
                            // already have set.
                            state.selectedDaimyo.set(state.centerDaimyo.get())
                            state.selectedPref.set(state.centerPref.get())
                            startDrawingTask()
                        }, KntrLog::printStackTrace) {

                        }
        )
        // Started at once, in parallel with the zip above, not after it.
        renderEventInfo()
    }

    fun startDrawingTask() {
        state.selectedArea?.also { selectedArea ->
            areaTaskCallback.onUpdateSelectedArea()
            // Each guard returns silently; onUpdateSelectedArea above has already been called
            // either way.
            if (!state.polygonShowing.get()) return
            if (!state.initialized) return
            // Stops a second render from starting while one is in progress; cancelDrawingTask is
            // the way to reset it.
            if (state.isPolygonRendering == true) return

            // 空の州はチケットとダウンロード済みデータを確認する
            if (!state.selectedKuni()) {
                // A null ticket flag means the ticket check has not finished; drawing waits for a
                // later call.
                if (state.has6000Ticket.get() == null) return
                if (!state.hasSoraTicket()) {
                    areaTaskCallback.onNoTicket()
                    return
                }
                if (AreaDatabase.shouldDownloadSoraPolygon()) {
                    areaTaskCallback.requestDownloadSoraData()
                    return
                }
            }

            // Clears the previous render and map before sharding begins, so shards from two
            // renders never add to the map together.
            cancelDrawingTask()

            // The zip combiner ignores shard results and serves only to wait for all shards.
            val subscription = Observable
                    .zip((0 until processorCount).map { getPolygonRenderObservable(it, selectedArea) }) { }
                    .subscribeOn(Schedulers.computation())
                    .observeOn(Schedulers.computation())
                    .doOnSubscribe {
                        KntrLog.d("DrawPolygonTask/start")
                        state.isPolygonRendering = true
                        progressListener.showNoLockingProgress("境界線を反映中")
                    }
                    .doOnTerminate {
                        state.isPolygonRendering = false
                        progressListener.finishNoLockingProgress()
                    }
                    .subscribe({
                        // intentionally empty
                    }, KntrLog::printStackTrace) {
                        KntrLog.d("DrawPolygonTask/complete")
                        // Labels start only after every polygon shard has finished.
                        startLabelDrawingTask()
                        mapRenderTaskCallback.onStartRenderPolygon()
                    }

            polygonDrawTaskSubscriptions.add(subscription)
        }
    }

    /**
     * Stops every running task of both kinds; later calls can still add new ones.
     */
    fun unSubscribe() {
        subscriptions.clear()
        polygonDrawTaskSubscriptions.clear()
    }

    /**
     * Two independent tasks: one resolves the areas under the point, the other looks up the street
     * address.
     */
    fun updateCenter(geoPoint: GeoPoint) {
        subscriptions.add(Observable
                .fromCallable<Unit> {
                    val kuni = AreaDataHelper.getAreaOfLocation(Area.Type.Kuni, geoPoint)
                    val sora = AreaDataHelper.getAreaOfLocation(Area.Type.Sora, geoPoint)
                    state.centerKuni.set(kuni)
                    state.centerSora.set(sora)

                    // The daimyo region comes only from the kuni area; with no kuni area it is
                    // null.
                    val chiho = kuni?.let { DaimyoChiho.fromDaimyoId(it.level2Id) }
                    // A sora area's prefecture wins over the kuni area's; when both are absent the
                    // prefecture is null.
                    val pref = when {
                        sora != null -> Prefecture.fromPrefId(sora.prefId)
                        kuni != null -> Prefecture.fromPrefId(kuni.prefId)
                        else -> null
                    }
                    state.centerDaimyo.set(chiho)
                    state.centerPref.set(pref)

                    // On the first fix, or while either selection is missing, the view follows the
                    // center and drawing is tried again.
                    if (state.selectedDaimyo.get() == null
                            || state.selectedPref.get() == null) {
                        state.selectedDaimyo.set(chiho)
                        state.selectedPref.set(pref)
                        startDrawingTask()
                    }
                    areaTaskCallback.onGetCenterAreaInfo()
                }
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({
                    // intentionally empty
                }, KntrLog::printStackTrace) {

                }
        )

        // Shown while the lookup runs; replaced by the address, the unknown message or the error
        // message.
        state.centerAddress.set(ReverseGeocoderApi.MESSAGE_GETTING)
        subscriptions.add(ReverseGeocoderApi()
                .call(geoPoint)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({
                    val address = it?.value?.body?.where?.full?.address ?: ""
                    // A missing or blank address shows MESSAGE_UNKNOWN rather than an empty
                    // string.
                    state.centerAddress.set(address.ifBlank { ReverseGeocoderApi.MESSAGE_UNKNOWN })
                }, {
                    state.centerAddress.set(ReverseGeocoderApi.MESSAGE_ERROR)
                    KntrLog.printStackTrace(it)
                }) { })
    }


    /**
     * Only stores the location; no drawing or lookup is triggered here.
     */
    fun updateCurrentLocation(location: Location) {
        state.currentLocation.set(location)
    }
}
