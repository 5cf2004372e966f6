/*
 * Wraps a map view for offline use, keeping the history polyline and three kinds of markers (NG,
 * OK, reflected) in local lists until startRenderHistory turns them into map layers. refresh and
 * updateLayerOrder then keep the order of those layers fixed. setMapTileType installs the tile
 * layer and an SQLite tile cache. startMapChangeObserve polls the map position and reports zoom
 * and position changes through Callback. destroy clears the layers, releases the map, stops
 * polling and disposes the cache.
 */
package jp.co.belralor.android.app.kntr.domains.offline.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.location.Location
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import app.core.GeoPoint
import app.core.MapPosition
import app.map.control.BitmapTileLayer
import app.map.control.MapHandler
import app.map.control.PathLayer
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

import rx.subscriptions.CompositeSubscription

import java.util.concurrent.TimeUnit

/**
 * オフライン地図描画に関わる地図クラス.
 */
class OfflineKntrMapView : MapView {

	/**
	 * MIN_ZOOM and MAX_ZOOM are used as exponents: the constructors turn them into viewport scales
	 * with 1 shl n.
	 */
	companion object {
		/** ズーム最大値. */
		const val MAX_ZOOM = 17

		/** ズーム最小値. */
		const val MIN_ZOOM = 6

		/** ズーム初期値. */
		const val INITIAL_ZOOM = 10

		/** 地図初期表示緯度. */
		const val MAP_INITIAL_LATITUDE = 35.689936

		/** 地図初期表示経度. */
		const val MAP_INITIAL_LONGITUDE = 139.700947

		/** ズームイン/アウトの拡大率(1クリックに付き). */
		const val ZOOM_IN_MAGNIFICATION = 2.0

		/** ズームイン/アウトの拡大率(1クリックに付き). */
		const val ZOOM_OUT_MAGNIFICATION = 0.5

		/** 現在のズームの視野を保存するプリファレンスキー定数. */
		const val OFFLINE_CURRENTZOOM = "offline_currentzoom"

		/** 現在の緯度を保存するプリファレンスキー定数. */
		const val OFFLINE_CURRENTLAT = "offline_currentlat"

		/** 現在の経度を保存するプリファレンスキー定数. */
		const val OFFLINE_CURRENTLON = "offline_currentlon"
	}

	/**
	 * startRenderHistory reads these listeners each time it rebuilds the marker layers, so a
	 * changed callback takes effect only on the next rebuild.
	 */
	interface MarkerCallback {
		fun onOkMarkerGestureListener(): MarkerLayer.OnItemGestureListener<MarkerItem>?
		fun onNgMarkerGestureListener(): MarkerLayer.OnItemGestureListener<MarkerItem>?
		fun onReflectedMarkerGestureListener(): MarkerLayer.OnItemGestureListener<MarkerItem>?
	}

	/**
	 * Both methods are called from the polling loop on an Rx io thread, not the UI thread; the old
	 * value is null on the first tick after start.
	 */
	interface Callback {
		fun onOfflineZoomChangedRapidly(oldScale: Double?, newScale: Double)
		fun onOfflineMapPositionChangedRapidly(oldPosition: MapPosition?, newPosition: MapPosition, touching: Boolean)
	}

	/** 現在地アイコンのレイヤ. */
	val currentLocationLayer by lazy {
		// The icon is decoded and scaled to a 50 dp square, and the 0.5/0.5 anchor centres it on
		// the location. The layer is built on first access, which updateLayerOrder also triggers.
		val original = BitmapFactory.decodeResource(resources, R.drawable.offline_ic_center_circle)
		val scaled = Bitmap.createScaledBitmap(original, Screen.convertDpToPx(50f).toInt(), Screen.convertDpToPx(50f).toInt(), false)
		val bitmapIcon = MarkerBitmap(scaled)
		val symbol = MarkerSymbol(bitmapIcon, 0.5f, 0.5f)
		MarkerLayer<MarkerItem>(map(), symbol)
	}

	var bitmapTileLayer: BitmapTileLayer? = null

	/**
	 * Replaced by setMapTileType and disposed there and in destroy.
	 */
	var tileCache: SQLiteTileCache? = null

	/**
	 * Shared by startMapChangeObserve, stopMapChangeObserve and destroy; clear unsubscribes the
	 * polling but leaves the composite usable, so observing can start again.
	 */
	private val subscriptions = CompositeSubscription()

	var listener: Callback? = null

	var markerListener: MarkerCallback? = null

	/** NGマーカーのレイヤ. */
	var ngMarkerLayer: MapHandler? = null

	/** NGマーカーを格納する配列. */
	val ngMarkers = ArrayList<MarkerItem>()

	/** NGマーカーのスタイル. */
	val ngMarker: MarkerSymbol by lazy {
		// The 0.5/1 anchor puts the bottom centre of the pin on the point.
		val original = BitmapFactory.decodeResource(resources, R.drawable.offline_ic_pick_red_nohole)
		val scaled = Bitmap.createScaledBitmap(original, dpToPx(30), dpToPx(30), false)
		val bitmapIcon = MarkerBitmap(scaled)
		MarkerSymbol(bitmapIcon, 0.5f, 1f)
	}

	/** OKマーカーのレイヤ. */
	var okMarkerLayer: MapHandler? = null

	/** OKマーカーを格納する配列. */
	val okMarkers = ArrayList<MarkerItem>()

	/** OKマーカーのスタイル. */
	val okMarker: MarkerSymbol by lazy {
		val original = BitmapFactory.decodeResource(resources, R.drawable.offline_ic_pick_blue_nohole)
		val scaled = Bitmap.createScaledBitmap(original, dpToPx(30), dpToPx(30), false)
		val bitmapIcon = MarkerBitmap(scaled)
		MarkerSymbol(bitmapIcon, 0.5f, 1f)
	}

	/** 反映済みマーカーのレイヤ. */
	var reflectedMarkerLayer: MapHandler? = null

	/** 反映済みマーカーを格納する配列. */
	val reflectedMarkers = ArrayList<MarkerItem>()

	/** 反映済みマーカーのスタイル.  */
	val reflectedMarker: MarkerSymbol by lazy {
		val original = BitmapFactory.decodeResource(resources, R.drawable.offline_ic_pick_green_nohole)
		val scaled = Bitmap.createScaledBitmap(original, dpToPx(30), dpToPx(30), false)
		val bitmapIcon = MarkerBitmap(scaled)
		MarkerSymbol(bitmapIcon, 0.5f, 1f)
	}

	/** 履歴線表示配列. */
	val historyLines = ArrayList<PathLayer>()

	/** 履歴線の線色. */
	val historyLineColor = Color.argb(255, 50, 154, 204)

	/** 履歴線の幅. */
	val historyLineWidth = Screen.convertDpToPx(1.2f)

	/** 線表示配列. */
	val historyBackLines = ArrayList<PathLayer>()

	/** 履歴線のアウトラインの色. */
	val historyBackLineColor = Color.argb(255, 255, 255, 255)

	/** 履歴線の線の幅. */
	val historyBackLineWidth = Screen.convertDpToPx(1.5f)

	/** 直前のposition. */
	var beforePosition: MapPosition? = null

	/** 直前のscale. */
	var beforeZoomScale: Double? = null

	/** 現在地. */
	var currentLocation: Location? = null

	/** 現在地マーカー. */
	var currentLocationMarker: MarkerItem? = null

	/**
	 * Set by the touch listener on the UI thread and read by the polling loop on an io thread.
	 */
	var isTouching = false

	constructor(context: Context) : super(context) {
		val map = map()
		// Zoom limits are given as scales: 1 shl 6 = 64 and 1 shl 17 = 131072.
		map.viewport().setMinScale(1 shl MIN_ZOOM)
		map.viewport().setMaxScale(1 shl MAX_ZOOM)
		// Rotation and gesture zoom are off, so the scale changes only through zoomInOut, moveTo
		// animation or setPosition.
		map.eventLayer.setRotateEnabled(false)
		map.eventLayer.setZoomEnabled(false)
		// The listener returns false, so the touch still reaches the map; it only tracks whether a
		// finger is down.
		this.setOnTouchListener(object : OnTouchListener{
			override fun onTouch(v: View?, event: MotionEvent?) : Boolean {
				if (event?.action == MotionEvent.ACTION_DOWN) {
					isTouching = true
				} else if (event?.action == MotionEvent.ACTION_CANCEL) {
					isTouching = false
				} else if (event?.action == MotionEvent.ACTION_UP) {
					isTouching = false
				}
				return false
			}
		})
	}

	/**
	 * Same setup as the other constructor, used when the view is inflated with attributes.
	 */
	constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
		val map = map()
		map.viewport().setMinScale(1 shl MIN_ZOOM)
		map.viewport().setMaxScale(1 shl MAX_ZOOM)
		map.eventLayer.setRotateEnabled(false)
		map.eventLayer.setZoomEnabled(false)
		this.setOnTouchListener(object : OnTouchListener{
			override fun onTouch(v: View?, event: MotionEvent?) : Boolean {
				if (event?.action == MotionEvent.ACTION_DOWN) {
					isTouching = true
				} else if (event?.action == MotionEvent.ACTION_CANCEL) {
					isTouching = false
				} else if (event?.action == MotionEvent.ACTION_UP) {
					isTouching = false
				}
				return false
			}
		})
	}

	private fun dpToPx(dp: Int): Int {
		val d = resources.displayMetrics.density
		// Rounds to the nearest pixel; for example, 30 dp at density 2.625 gives 78.75 + 0.5 =
		// 79.25, which becomes 79 px.
		val px = (dp * d + 0.5f).toInt()
		KntrLog.d("dpToPx : " + dp + "dp => " + px + "px")
		return px
	}

	/**
	 * レイヤの描画順の設定.
	 */
	@Synchronized private fun updateLayerOrder() {
		// Each line segment is removed and re-added at the end of the layer list, outlines first
		// and then lines. This leaves the tile layer before them and the lines ahead of the
		// markers.
		val lines = arrayOf(historyBackLines, historyLines)
		for (linesData in lines) {
			map().getLayers().removeAll(linesData)
			for (lineData in linesData) {
				map().getLayers().add(lineData)
			}
		}
		// Only layers that are already in the list are moved to the end, so refresh never adds a
		// marker layer itself.
		val layers = arrayOf(ngMarkerLayer, okMarkerLayer, reflectedMarkerLayer, currentLocationLayer)
		for (layer in layers) {
			if (layer != null && map().getLayers().contains(layer)) {
				map().getLayers().remove(layer)
				map().getLayers().add(layer)
			}
		}
	}

	/**
	 * 線レイヤ追加.
	 */
	@Synchronized fun addHistoryLineLayer(latitude: Double, longitude: Double) {
		// 表示線を格納
		val lineLayer = PathLayer(map(), historyLineColor, historyLineWidth)
		// A segment holds the new point and, if one exists, the first point of the previous
		// segment. For example, adding A and then B gives segments [A] and [B, A].
		lineLayer.addPoint(GeoPoint(latitude, longitude))
		// 履歴がある場合は直前の線の始点へ線をつなぐ
		if (historyLines.size != 0) {
			val last = historyLines.last().getPoints()
			lineLayer.addPoint(GeoPoint(last[0].latitude(), last[0].longitude()))
		}
		// The segment is not added to the map here; startRenderHistory does that.
		historyLines.add(lineLayer)

		// 装飾線を格納
		val lineLayerBack = PathLayer(map(), historyBackLineColor, historyBackLineWidth)
		// The outline has the same geometry as the line but is wider (1.5 dp against 1.2 dp), so a
		// white border shows around the blue line.
		lineLayerBack.addPoint(GeoPoint(latitude, longitude))
		// 装飾線は表示線の履歴分取得
		if (historyBackLines.size != 0) {
			val lastBack = historyBackLines.last().getPoints()
			lineLayerBack.addPoint(GeoPoint(lastBack[0].latitude(), lastBack[0].longitude()))
		}
		historyBackLines.add(lineLayerBack)
	}

	/**
	 * NGマーカーレイヤ追加.
	 */
	@Synchronized fun addNgMarkerLayer(latitude: Double, longitude: Double, title: String, description: String) {
		// Only stored in the list; the marker appears after the next startRenderHistory.
		val markerData = MarkerItem(title, description, GeoPoint(latitude, longitude))
		ngMarkers.add(markerData)
	}

	/**
	 * OKマーカーレイヤ追加.
	 */
	@Synchronized fun addOkMarkerLayer(latitude: Double, longitude: Double, title: String, description: String) {
		val markerData = MarkerItem(title, description, GeoPoint(latitude, longitude))
		okMarkers.add(markerData)
	}

	/**
	 * 反映済みマーカーレイヤ追加.
	 */
	@Synchronized fun addReflectedMarkerLayer(latitude: Double, longitude: Double, title: String, description: String) {
		val markerData = MarkerItem(title, description, GeoPoint(latitude, longitude))
		reflectedMarkers.add(markerData)
	}

	/**
	 * 地図破棄.
	 */
	fun destroy() {
		// Layers are removed and the order refreshed before the map is released; the polling and
		// the tile cache are stopped only after that.
		removeMarker()
		removeHistoryLines()

		refresh()

		BelralorNewTileSourceFactory.getInstance(null, "")
		map().release()


		subscriptions.clear()

		tileCache?.dispose()
	}

	/**
	 * 地図移動.
	 */
	fun moveTo(point: GeoPoint, animate: Boolean) {
		val lat = point.latitude()
		val lon = point.longitude()
		// Keeps the current scale and changes only the centre.
		val scale = map().mapPosition.scale
		val position = MapPosition(lat, lon, scale)
		if (animate) {
			// Animates over 500 before arriving at the new centre.
			map().controller.animateTo(500L, position)
		} else {
			map().mapPosition = position
		}
	}

	/**
	 * マップ状態一時停止.
	 */
	fun pauseMap() {
		map().setSuspended(true)
	}

	/**
	 * 地図更新.
	 */
	fun refresh() {
		// レイヤの描画順を設定
		updateLayerOrder()

		// マップを更新
		map().requestRenderIfNeeded()
	}

	/**
	 * 履歴線削除.
	 */
	@Synchronized fun removeHistoryLines() {
		// Removing the segments from the map and clearing both lists means the next
		// addHistoryLineLayer starts a new chain with no link to the old points.
		map().getLayers().removeAll(historyLines)
		map().getLayers().removeAll(historyBackLines)
		historyLines.clear()
		historyBackLines.clear()
	}

	/**
	 * マーカー削除.
	 */
	@Synchronized fun removeMarker() {
		// マーカーレイヤ削除.
		map().getLayers().remove(ngMarkerLayer)
		map().getLayers().remove(okMarkerLayer)
		map().getLayers().remove(reflectedMarkerLayer)
		ngMarkers.clear()
		okMarkers.clear()
		reflectedMarkers.clear()
	}

	/**
	 * マップ状態再開.
	 */
	fun resumeMap() {
		map().setSuspended(false)
	}

	/**
	 * 通常地図設定.
	 */
	@Synchronized fun setMapTileType() {

		// BelralorNewTileSourceFactoryクラスからタイルソースを生成
		val tileSource = BelralorNewTileSourceFactory.getInstance(context, "mapitan")
				.standard()

		// タイルレイヤを追加 (the previous one is removed first, so layers do not stack up)
		bitmapTileLayer?.let { map().layers.remove(it) }
		// Any previous tile layer was removed just above, so repeated calls keep a single tile
		// layer.
		bitmapTileLayer = BitmapTileLayer(map(), tileSource)
		map().layers.add(bitmapTileLayer)

		// タイルソースのコピーライトを更新
		val copyrightView = CopyrightView(this)
		copyrightView.updateCopyright(tileSource)

		tileCache?.dispose()
		// The previous cache is disposed before this one is opened. The file name comes from the
		// tile source class name, so the same source class reuses the same database file.
		val cache = SQLiteTileCache(context, null, "${tileSource.javaClass.simpleName}.db")
		cache.setCacheSize(500L)
		tileCache = cache
		tileSource.setCache(cache)
	}

	/**
	 * 地図表示位置.
	 */
	fun setPosition(lat: Double, lon: Double, scale: Double) {
		// Takes a scale, not a zoom level; for zoom 10 the matching scale is 1 shl 10 = 1024.
		map().mapPosition = MapPosition(lat, lon, scale)
	}

	/**
	 * 地図移動に伴う諸処理の開始.
	 */
	fun startMapChangeObserve() {
		// Polls mapPosition every 100 ms on an io thread, and onBackpressureDrop discards ticks
		// while one is still being handled. Each call adds another poller to the shared
		// subscriptions.
		subscriptions.add(rx.Observable.interval(100, TimeUnit.MILLISECONDS)
				.onBackpressureDrop()
				.subscribeOn(rx.schedulers.Schedulers.io())
				.observeOn(rx.schedulers.Schedulers.io())
				.subscribe({
					val map = map()
					val mapPosition = map.mapPosition
					// On the first tick beforeZoomScale is null, so the callback fires once with a
					// null old scale.
					if (beforeZoomScale != mapPosition.scale) {
						listener?.onOfflineZoomChangedRapidly(beforeZoomScale, mapPosition.scale)
						beforeZoomScale = mapPosition.scale
					}
					// Only latitude and longitude are compared, so a change to the scale alone does not call
					// the position callback.
					if (beforePosition?.latitude != mapPosition.latitude
							|| beforePosition?.longitude != mapPosition.longitude) {
						// isTouching is passed along so the listener can tell whether a finger was
						// down during the move.
						listener?.onOfflineMapPositionChangedRapidly(beforePosition, mapPosition, isTouching)
						beforePosition = mapPosition
					}
				}, KntrLog::printStackTrace))
	}

	/**
	 * Adds buffered line segments that are not yet on the map and rebuilds each marker layer from
	 * its list, then reorders the layers through refresh.
	 */
	@Synchronized fun startRenderHistory() {
		val layers = map().getLayers()

		// 表示レイヤーを描画
		for (lineRing in historyLines) {
			val contained = layers.contains(lineRing)
			if (contained) {
				// A segment that is already added is logged with a stack trace and skipped, not
				// added twice.
				KntrLog.printStackTrace(Throwable("Caught added lines layer."))
			} else {
				layers.add(lineRing)
			}
		}
		// 装飾レイヤーを描画
		for (lineRing in historyBackLines) {
			val contained = layers.contains(lineRing)
			if (contained) {
				KntrLog.printStackTrace(Throwable("Caught added lines layer."))
			} else {
				layers.add(lineRing)
			}
		}

		// NGマーカーレイヤーを描画
		val ngMarkerLayer = MarkerLayer<MarkerItem>(map(), ngMarker)
		ngMarkerLayer.addItems(ngMarkers)
		ngMarkerLayer.setOnItemGestureListener(markerListener?.onNgMarkerGestureListener())
		layers.remove(this.ngMarkerLayer)
		this.ngMarkerLayer = ngMarkerLayer
		layers.add(ngMarkerLayer)

		// OKマーカーレイヤーを描画
		val okMarkerLayer = MarkerLayer<MarkerItem>(map(), okMarker)
		okMarkerLayer.addItems(okMarkers)
		okMarkerLayer.setOnItemGestureListener(markerListener?.onOkMarkerGestureListener())
		layers.remove(this.okMarkerLayer)
		this.okMarkerLayer = okMarkerLayer
		layers.add(okMarkerLayer)

		// 反映済みマーカーを描画
		val reflectedMarkerLayer = MarkerLayer<MarkerItem>(map(), reflectedMarker)
		reflectedMarkerLayer.addItems(reflectedMarkers)
		reflectedMarkerLayer.setOnItemGestureListener(markerListener?.onReflectedMarkerGestureListener())
		layers.remove(this.reflectedMarkerLayer)
		this.reflectedMarkerLayer = reflectedMarkerLayer
		layers.add(reflectedMarkerLayer)

		refresh()
	}

	/**
	 * 地図移動に伴う諸処理の停止.
	 */
	fun stopMapChangeObserve() {
		subscriptions.clear()
	}

	/**
	 * 位置更新.
	 */
	@Synchronized fun updateLocation(location: Location) {
		// 現在地レイヤ更新
		val currentLocationMarker = currentLocationMarker
		// The first fix creates the marker and adds the location layer; later fixes only move that
		// marker. removeMarker does not remove this layer.
		if (currentLocationMarker == null) {
			this.currentLocationMarker = MarkerItem("", "", location.toGeoPoint())
			currentLocationLayer.addItem(this.currentLocationMarker)
			map().getLayers().add(currentLocationLayer)
		}
		else {
			currentLocationMarker.setPoint(location.toGeoPoint(), false)
		}
		// マップを更新
		map().requestRenderIfNeeded()
		// 位置保持を更新
		currentLocation = location
	}

	/**
	 * 地図ズーム.
	 */
	fun zoomInOut(scaleBy: Double) {
		// scaleBy multiplies the current scale over an animation of 500: ZOOM_IN_MAGNIFICATION
		// (2.0) doubles it and ZOOM_OUT_MAGNIFICATION (0.5) halves it.
		map().controller.animateZoom(500, scaleBy, 0f, 0f)
	}
}
