/*
 * Draws a boundary map: bordered polygon areas with name labels, event pins with two-line labels
 * and a current-location marker, all over a bitmap tile layer picked by type. The add methods only
 * build layers or marker items and store them in the lists. The startRender and show methods then
 * put them on the map, and refresh moves the pin, label and location layers to the end of the
 * map's layer list. Most methods that touch the lists or layers are synchronized on the view.
 * startMapChangeObserve polls the map position on an Rx io thread and reports it through Callback,
 * both every 100 ms and once per 1500 ms window.
 */
package jp.co.belralor.android.app.kntr.domains.boundarymap.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.location.Location
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.core.GeoPoint
import app.core.MapPosition
import app.map.control.BitmapTileLayer
import app.map.control.MapHandler
import app.map.control.PathLayer
import app.map.control.PolygonLayer
import app.map.control.marker.MarkerBitmap
import app.map.control.marker.MarkerItem
import app.map.control.marker.MarkerLayer
import app.map.control.marker.MarkerSymbol
import app.map.sdk.tile.core.loader.SQLiteTileCache
import jp.co.belralor.android.app.kntr.R
import jp.co.belralor.android.app.kntr.extensions.toGeoPoint
import jp.co.belralor.android.app.kntr.sharedmodels.Screen
import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog
import jp.co.belralor.android.app.kntr.traditional.lib.BelralorNewTileSourceFactory
import jp.co.belralor.android.maps.map.CopyrightView
import jp.co.belralor.android.maps.map.MapView
import java.util.concurrent.TimeUnit

class KntrMapView : MapView {
    /**
     * Zoom levels become scales through 1 shl n, so 6 gives a minimum scale of 64 and 17 gives a
     * maximum of 131072.
     */
    private val MIN_ZOOM = 6
    private val MAX_ZOOM = 17

    enum class MapTileType {
        NONE,
        STANDARD,
        TEXTURE
    }

    var listener: Callback? = null
    /**
     * The last position seen by the poller. It is null until the first tick, so that tick always
     * reports a move with a null previous value.
     */
    var beforePosition: MapPosition? = null
    var beforeZoomScale: Double? = null
    /**
     * Set only by the touch listener in init and passed on to onMapPositionChangedRapidly.
     */
    var isTouching: Boolean = false
    /**
     * Holds both the 100 ms poll and the 1500 ms buffered subscription. stopMapChangeObserve and
     * destroy clear it.
     */
    private val subscriptions = rx.subscriptions.CompositeSubscription()
    /**
     * Setting this field alone loads nothing; setMapTileType records the type here and builds the
     * tile layer.
     */
    var tileType = MapTileType.TEXTURE

    var tileCache: SQLiteTileCache? = null
    var bitmapTileLayer: BitmapTileLayer? = null

    /**
     * Built on first use, which is the first updateLocation call; that call also adds it to the
     * map.
     */
    val currentLocationLayer: MarkerLayer<MarkerItem> by lazy {
        // 現在地移動用
        // 円の中心にマーカーが表示されるようにbitmapを整形
        var tmpBitmap = BitmapFactory.decodeResource(resources, R.drawable.offline_ic_center_circle)
        // The icon is scaled to 50 dp square, and the 0.5/0.5 anchor below puts the point at the
        // centre of the circle.
        tmpBitmap = Bitmap.createScaledBitmap(tmpBitmap, Screen.convertDpToPx(50f).toInt(), Screen.convertDpToPx(50f).toInt(), false)
        val bitIcon = MarkerBitmap(tmpBitmap)
        val anchoredIcon = MarkerSymbol(bitIcon, 0.5f, 0.5f)
        MarkerLayer<MarkerItem>(map(), anchoredIcon)
    }
    var currentLocationMarker: MarkerItem? = null
    var currentLocation: Location? = null

    private val lineColor: Int = Color.argb(225, 168, 0, 0)
    private val lineWidth: Float = Screen.convertDpToPx(1.4f)

    private val edgelineColor: Int = Color.argb(225, 255, 255, 255)
    private val edgeLineWidth: Float = Screen.convertDpToPx(2.2f)

    /**
     * Areas flagged as gotten get a fill at alpha 100; the others get alpha 3, which is nearly
     * transparent.
     */
    private val gottenColor: Int = Color.argb(100, 100, 0, 0)
    private val yetColor: Int = Color.argb(3, 35, 0, 0)

    /**
     * These lists hold layers and items that may not yet be on the map. The startRender methods
     * add them, and clearOverlays removes them from the map and empties the lists.
     */
    private val edgeLines: ArrayList<MapHandler> = ArrayList()
    private val lines: ArrayList<MapHandler> = ArrayList()
    private val fills: ArrayList<MapHandler> = ArrayList()
    private val labels: ArrayList<MarkerItem> = ArrayList()
    var labelLayer: MapHandler? = null

    var eventPinLayer: MapHandler? = null
    /**
     * The 0.5/1 anchor puts the bottom centre of the 50x34 dp icon on the event point.
     */
    val eventPin: MarkerSymbol by lazy {
        var eventIcon = BitmapFactory.decodeResource(resources, R.drawable.boundary_ic_sensu)
        eventIcon = Bitmap.createScaledBitmap(eventIcon, Screen.convertDpToPx(50f).toInt(), Screen.convertDpToPx(34f).toInt(), false)
        MarkerSymbol(MarkerBitmap(eventIcon), 0.5f, 1f)
    }
    /**
     * addEventPinLayer appends to eventPins and eventLabels together, so index i in each refers to
     * the same event.
     */
    private val eventPins: ArrayList<MarkerItem> = ArrayList()

    var eventLabelLayer: MapHandler? = null
    private val eventLabels: ArrayList<MarkerItem> = ArrayList()

    /**
     * Only the symbol of this empty-text label is used, as the default symbol for the label
     * layers; its fixed point plays no part.
     */
    private val defaultLabel: MarkerSymbol by lazy {
        makeAreaLabel("", GeoPoint(35.0, 135.0)).marker
    }


    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    init {
        map().apply {
            viewport().setMinScale(1 shl MIN_ZOOM)
            viewport().setMaxScale(1 shl MAX_ZOOM)
            // The event layer gets neither taps nor long presses.
            eventLayer.setTouchable(false)
            eventLayer.setLongClickable(false)

            // The listener only tracks whether a finger is down. It returns false so the map still
            // handles the gesture.
            setOnTouchListener(object : OnTouchListener {
                override fun onTouch(view: View, event: MotionEvent?): Boolean {
                    if (null != event && event.action == MotionEvent.ACTION_DOWN) {
                        isTouching = true
                    } else if (null != event && event.action == MotionEvent.ACTION_CANCEL) {
                        isTouching = false
                    } else if (null != event && event.action == MotionEvent.ACTION_UP) {
                        isTouching = false
                    }
                    return false
                }
            })
        }
    }


    private fun dpToPx(dp: Float): Float {
        return Screen.convertDpToPx(dp)
    }

    interface Callback {
        fun onMapPositionChangedRapidly(previous: MapPosition?, current: MapPosition, isTouching: Boolean)
        fun onMapPositionChanged(previous: MapPosition?, current: MapPosition)
        fun onZoomChangedRapidly(previousZoom: Double?, zoom: Double)
    }

    /**
     * Builds a one-line label bitmap whose width is the text width plus 5 dp and whose height is
     * 15 dp. The text is drawn over a translucent white box with a black border, and the anchor is
     * at the centre. For empty text the width is 0, so the bitmap is just 5 dp wide.
     */
    private fun makeAreaLabel(text: String, center: GeoPoint): MarkerItem {
        val widths = FloatArray(text.length)
        var width = 0

        val paint = Paint()
        paint.textSize = dpToPx(10f)
        paint.getTextWidths(text, widths)
        for (w in widths.indices) {
            // Each glyph width is truncated before it is summed. For example, widths 10.6 and 10.6
            // give 20, not 21, so the total can fall short by up to 1 px per character.
            width += widths[w].toInt()
        }

        val bitmap = Bitmap.createBitmap(dpToPx(5f).toInt() + width, dpToPx(15f).toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        paint.color = Color.argb(200, 255, 255, 255)
        canvas.drawRect(0f, 0f, width + dpToPx(5f), dpToPx(15f), paint)
        paint.color = Color.BLACK
        paint.style = Paint.Style.STROKE
        // The stroke rectangle is half a dp smaller than the fill so the border stays inside the
        // bitmap.
        canvas.drawRect(0f, 0f, width + dpToPx(4.5f), dpToPx(14.5f), paint)

        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        canvas.drawText(text, dpToPx(2.5f), dpToPx(12.5f), paint)

        val icon = MarkerSymbol(MarkerBitmap(bitmap), 0.5f, 0.5f)
        return MarkerItem(text, "", center).also {
            it.setMarker(icon)
        }
    }

    /**
     * Builds a two-line label 30 dp high: title at 10 dp with baseline 12.5 dp, description at 12
     * dp with baseline 25 dp. The width is the wider line plus 5 dp. The 0.5/0 anchor hangs the
     * label below the point, while the pin symbol sits above it.
     */
    private fun makeEventLabel(text1: String, text2: String, center: GeoPoint): MarkerItem {
        var width = 0
        val widths = FloatArray(text1.length)
        val paint1 = Paint()
        paint1.textSize = dpToPx(10f)
        paint1.getTextWidths(text1, widths)
        for (w in widths.indices) {
            width += widths[w].toInt()
        }

        val widths2 = FloatArray(text2.length)
        var width2 = 0
        val paint2 = Paint()
        paint2.textSize = dpToPx(12f)
        paint2.getTextWidths(text2, widths2)
        for (w in widths2.indices) {
            width2 += widths2[w].toInt()
        }

        // Both widths are always present, so the elvis fallback to 0 cannot be reached.
        val maxWidth = arrayOf(width, width2).max()?: 0

        val bitmap = Bitmap.createBitmap(dpToPx(5f).toInt() + maxWidth, dpToPx(30f).toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        paint1.color = Color.argb(200, 255, 255, 255)
        canvas.drawRect(0f, 0f, maxWidth + dpToPx(5f), dpToPx(30f), paint1)
        paint1.color = Color.BLACK
        paint1.style = Paint.Style.STROKE
        canvas.drawRect(0f, 0f, maxWidth + dpToPx(4.5f), dpToPx(29f), paint1)

        paint1.style = Paint.Style.FILL
        paint1.isAntiAlias = true
        canvas.drawText(text1, dpToPx(2.5f), dpToPx(12.5f), paint1)
        // paint2 keeps its default colour and style; only paint1 is set to black, filled and
        // antialiased.
        canvas.drawText(text2, dpToPx(2.5f), dpToPx(25f), paint2)

        val icon = MarkerSymbol(MarkerBitmap(bitmap), 0.5f, 0f)
        return MarkerItem(text1, "", center).also {
            it.setMarker(icon)
        }
    }

    /**
     * Removes each layer and adds it back, which moves it to the end of the list in this order, so
     * currentLocationLayer ends last. Only layers already on the map are moved; null or detached
     * ones are skipped, so this never adds a layer.
     */
    @Synchronized
    private fun updateLayerOrder() {
        val top: Array<MapHandler?> = arrayOf(eventPinLayer, eventLabelLayer, labelLayer, currentLocationLayer)
        for (i in top.indices) {
            val layer = top[i]
            if (null != layer && map().layers.contains(layer)) {
                map().layers.remove(layer)
                map().layers.add(layer)
            }
        }
    }

    /**
     * Builds a wide white path and a thinner red path over the same points, with nothing added to
     * the map yet. startRenderPolygon adds all edge lines before all lines, so each red line
     * follows its white edge in the layer list.
     */
    @Synchronized
    fun addBorderLayer(geoPoints: Array<GeoPoint>) {
        // 境界線 縁
        edgeLines.add(PathLayer(map(), edgelineColor, edgeLineWidth).also {
            for (p in geoPoints) {
                it.addPoint(p)
            }
        })

        // 境界線 本体
        lines.add(PathLayer(map(), lineColor, lineWidth).also {
            for (p in geoPoints) {
                it.addPoint(p)
            }
        })
    }

    /**
     * Only appends to the lists. The pin shows after startRenderEventPin, and the label after the
     * label layer is built and shown.
     */
    @Synchronized
    fun addEventPinLayer(latitude: Double, longitude: Double, title: String, description: String) {
        eventPins.add(MarkerItem(title, description, GeoPoint(latitude, longitude)))
        eventLabels.add(makeEventLabel(title, description, GeoPoint(latitude, longitude)))
    }

    /**
     * The polygon is stored but not shown until startRenderPolygon.
     */
    @Synchronized
    fun addFillLayer(geoPoints: Array<GeoPoint>, isGotten: Boolean) {
        // 領域の着色
        fills.add(PolygonLayer(map(), geoPoints).also {
            it.setColor(if (isGotten) {
                gottenColor
            } else {
                yetColor
            })
        })
    }

    @Synchronized
    fun addLabelLayer(name: String, center: GeoPoint) {
        labels.add(makeAreaLabel(name, center))
    }

    /**
     * Clears area fills, borders and labels but leaves event pins and the location marker.
     * labelLayer becomes null, so setLabelShowing does nothing until startRenderLabel runs again.
     */
    @Synchronized
    fun clearOverlays() {
        map().layers.removeAll(fills)
        map().layers.removeAll(edgeLines)
        map().layers.removeAll(lines)
        fills.clear()
        edgeLines.clear()
        lines.clear()
        map().layers.remove(labelLayer)
        labels.clear()
        labelLayer = null
        refresh()
    }

    /**
     * Overlays are removed before the map is released, and the poller, which reads map(), is
     * stopped afterwards via subscriptions.clear.
     */
    fun destroy() {
        clearOverlays()

        BelralorNewTileSourceFactory.getInstance(null, "")
        map().release()
        subscriptions.clear()
        tileCache?.dispose()
    }

    /**
     * These getters return the live lists, so a caller's changes affect what later startRender
     * calls add.
     */
    fun getEdgeLines(): ArrayList<MapHandler> {
        return edgeLines
    }

    fun getEdgeLineWidth(): Float {
        return edgeLineWidth
    }

    fun getEdgelineColor(): Int {
        return edgelineColor
    }

    fun getLineColor(): Int {
        return lineColor
    }

    fun getLineWidth(): Float {
        return lineWidth
    }

    fun getGottenColor(): Int {
        return gottenColor
    }

    fun getYetColor(): Int {
        return yetColor
    }

    fun getEventPins(): ArrayList<MarkerItem> {
        return eventPins
    }

    fun getEventLabels(): ArrayList<MarkerItem> {
        return eventLabels
    }

    fun getFills(): ArrayList<MapHandler> {
        return fills
    }

    fun getLabels(): ArrayList<MarkerItem> {
        return labels
    }

    fun getLines(): ArrayList<MapHandler> {
        return lines
    }

    /**
     * Only the centre changes; the scale stays the map's current one.
     */
    fun moveTo(point: GeoPoint, isAnimated: Boolean) {
        val lat = point.latitude()
        val lng = point.longitude()
        // The scale is taken from the current position, so only the center changes.
        val mapPosition = MapPosition(lat, lng, map().mapPosition.scale)

        if (isAnimated) {
            map().controller.animateTo(200, mapPosition)
        } else {
            map().mapPosition = mapPosition
        }
    }

    /**
     * Layer order is restored before the render request, so layers added since the last refresh
     * move behind the pin, label and location layers.
     */
    fun refresh() {
        updateLayerOrder()
        map().requestRenderIfNeeded()
    }

    /**
     * The layers leave the map, but the fields and the item lists stay, so
     * setEventLabelShowing(true) can add the same label layer back.
     */
    @Synchronized
    fun removeEventPin() {
        map().layers.remove(eventPinLayer)
        map().layers.remove(eventLabelLayer)
        refresh()
    }

    /**
     * Shows or hides the event label layer; it adds or removes the layer only when its membership
     * in the map's layers differs from the request.
     */
    @Synchronized
    fun setEventLabelShowing(isShowing: Boolean) {
        if (isShowing && !map().layers.contains(eventLabelLayer)) {
            if (null == eventLabelLayer) {
                startRenderEventLabel()
            } else {
                map().layers.add(eventLabelLayer)
            }
        } else if (!isShowing && map().layers.contains(eventLabelLayer)) {
            map().layers.remove(eventLabelLayer)
        }
        refresh()
    }

    /**
     * Does nothing until startRenderLabel has created labelLayer.
     */
    @Synchronized
    fun setLabelShowing(showing: Boolean) {
        if(labelLayer == null) {
            return
        }
        if (showing && !map().layers.contains(labelLayer)) {
            map().layers.add(labelLayer)
        } else if (!showing && map().layers.contains(labelLayer)) {
            map().layers.remove(labelLayer)
        }
        refresh()
    }

    /**
     * NONE only records the type; any existing tile layer stays on the map.
     */
    @Synchronized
    fun setMapTileType(type: MapTileType) {
        this.tileType = type
        if (type == MapTileType.NONE) {
            return
        }
        val tileSource = if (type == MapTileType.STANDARD) {
            BelralorNewTileSourceFactory.getInstance(context, "mapitan").standard()
        } else {
            BelralorNewTileSourceFactory.getInstance(context, "mapitan").texture()
        }

        // The layer of the previous type goes, so only the new one draws from the new cache.
        bitmapTileLayer?.let { map().layers.remove(it) }
        // The new tile layer is added at the end of the layer list, after any overlays already
        // there; a later refresh moves the pin, label and location layers after it again, but not
        // the polygon layers.
        bitmapTileLayer = BitmapTileLayer(map(), tileSource)
        map().layers.add(bitmapTileLayer)
        CopyrightView(this).updateCopyright(tileSource)

        // The previous cache is disposed before it is replaced. The file name comes from the tile
        // source's class name, so each source class uses its own db file.
        tileCache?.dispose()
        // The database file name comes from the tile source's class name, so sources of different
        // classes get separate cache files.
        tileCache = SQLiteTileCache(context, null, "${tileSource.javaClass.simpleName}.db")
        tileCache?.let {
            it.setCacheSize(500)
            tileSource.setCache(it)
        }
    }

    /**
     * Jumps straight to the position without animation.
     */
    fun setPosition(lat: Double, lng: Double, scale: Double) {
        map().mapPosition = MapPosition(lat, lng, scale)
    }

    /**
     * A 100 ms interval on the io scheduler compares the map position with the last one seen. A
     * change in scale calls onZoomChangedRapidly, and a change in centre calls
     * onMapPositionChangedRapidly and emits the (previous, current) pair. The outer stream buffers
     * those pairs in 1500 ms windows and reports only the last pair of each window. All callbacks
     * run on io threads, not the main thread.
     */
    fun startMapChangeObserve() {
        rx.Observable.create<Pair<MapPosition?, MapPosition>> { subscriber ->
            // 100ms間隔でイベントを拾い流す
            subscriptions.add(rx.Observable.interval(100, TimeUnit.MILLISECONDS)
                    .onBackpressureDrop()
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.schedulers.Schedulers.io())
                    .subscribe({
                        val currentPosition = map().mapPosition

                        // 100ms毎に取得したデータを使用してスワイプ中もしくはズーム中の情報更新
                        if (beforeZoomScale != currentPosition.scale) {
                            listener?.onZoomChangedRapidly(beforeZoomScale, currentPosition.scale)
                            beforeZoomScale = currentPosition.scale
                        }

                        // A change in latitude or in longitude alone counts as a move.
                        if ((beforePosition == null || beforePosition!!.latitude != currentPosition.latitude)
                                || (beforePosition == null || beforePosition!!.longitude != currentPosition.longitude)) {
                            // 地図移動中
                            listener?.onMapPositionChangedRapidly(beforePosition, currentPosition, isTouching)
                            subscriber.onNext(Pair(beforePosition, currentPosition))
                            beforePosition = currentPosition
                        }

                    }, { throwable ->
                        KntrLog.printStackTrace(throwable)
                    }))

        }
                .buffer(1500, TimeUnit.MILLISECONDS)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .subscribe({ pairs: MutableList<Pair<MapPosition?, MapPosition>> ->
                    // 1500ms間隔でイベントを拾い流す
                    if (pairs.size > 0) {
                        // For example, pairs (A,B), (B,C) and (C,D) in one window give
                        // onMapPositionChanged(C,D). Windows with no movement arrive as empty
                        // lists and are skipped.
                        listener?.onMapPositionChanged(pairs.last().first, pairs.last().second)
                    }
                }, { throwable ->
                    KntrLog.printStackTrace(throwable)
                })
                .also {
                    // Both the outer and the inner subscription are held in subscriptions, which
                    // stopMapChangeObserve and destroy both clear.
                    subscriptions.add(it)
                }
    }

    /**
     * Builds the event label layer from the current eventLabels list without adding it to the map.
     */
    @Synchronized
    fun startRenderEventLabel() {
        eventLabelLayer = MarkerLayer(map(), eventLabels, defaultLabel, null)
    }

    @Synchronized
    fun startRenderEventPin() {
        // Each call builds a new pin layer from the current eventPins and adds it to the map.
        eventPinLayer = MarkerLayer<MarkerItem>(map(), eventPin).also {
            it.addItems(eventPins)
        }
        map().layers.add(eventPinLayer)
        refresh()
    }

    @Synchronized
    fun startRenderLabel() {
        // Only builds the layer; setLabelShowing(true) puts it on the map.
        labelLayer = MarkerLayer(map(), labels, defaultLabel, null)
    }

    /**
     * Adds fills, then edge lines, then lines, so borders come after the area colour. A layer
     * already on the map is logged with a stack trace and not added twice.
     */
    @Synchronized
    fun startRenderPolygon() {
        val layers = map().layers
        for (layer in fills) {
            val contained = layers.contains(layer)
            if (contained) {
                KntrLog.printStackTrace(Throwable("Caught added fills layer."))
            }
            if (!contained) {
                layers.add(layer)
            }
        }
        for (layer in edgeLines) {
            val contained = layers.contains(layer)
            if (contained) {
                KntrLog.printStackTrace(Throwable("Caught added edge lines layer."))
            }
            if (!contained) {
                layers.add(layer)
            }
        }
        for (layer in lines) {
            val contained = layers.contains(layer)
            if (contained) {
                KntrLog.printStackTrace(Throwable("Caught added lines layer."))
            }
            if (!contained) {
                layers.add(layer)
            }
        }
        refresh()
    }

    fun stopMapChangeObserve() {
        // RxJava's CompositeSubscription.clear unsubscribes everything but leaves the composite
        // usable, so startMapChangeObserve can be called again.
        subscriptions.clear()
    }

    @Synchronized
    fun updateLocation(location: Location) {
        // The first fix creates the marker and adds the lazily built location layer to the map.
        // Later fixes only move the marker.
        if (currentLocationMarker == null) {
            currentLocationMarker = MarkerItem("", "", location.toGeoPoint())
            currentLocationLayer.addItem(currentLocationMarker!!)
            map().layers.add(currentLocationLayer)
        } else {
            currentLocationMarker?.setPoint(location.toGeoPoint(), false)
        }
        // This does not call refresh, so a newly added location layer is reordered only by the
        // next refresh.
        map().requestRenderIfNeeded()
        currentLocation = location
    }

    fun zoomInOut(scaleBy: Double) {
        // The scale factor is passed straight to the map controller's 200-step animated zoom.
        map().controller.animateZoom(200, scaleBy, 0f ,0f )
    }
}
