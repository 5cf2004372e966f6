package jp.co.belralor.android.maps.map;

import android.annotation.SuppressLint;
import android.opengl.GLSurfaceView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import app.core.GeoPoint;
import app.core.MapPosition;
import app.gesture.HandlerList;
import app.gesture.Listener;
import app.gesture.Placeholder;
import app.gesture.TouchType;
import app.gl.EglConfigChooser;
import app.map.control.MapGestureHandler;
import app.util.queue.MessageQueue;
import app.util.queue.Scheduler;
import jp.co.belralor.android.maps.renderer.MapRenderer;

@SuppressLint("ViewConstructor")
public class Map extends GLSurfaceView implements Scheduler {


	/**
	 * マップの状態変化リスナ
	 */
	public interface MapChangeListener extends Listener {
		void onMapChanged(Placeholder frame, MapPosition mapPosition);
	}

	/**
	 * マップ上でのジェスチャー操作のリスナ
	 */
	public interface GestureListener extends Listener {
		void onGesture(Placeholder frame, MotionEvent event);
	}

	static {
		new GeoPoint(35.301667, 139.283333);
	}

	protected boolean fullRedraw = true;

	protected final MapGestureHandler eventLayer;


	private final MapView mapView;

	private final PositionHolder positionHolder;

	private final MapCamera camera;

	private final GestureDetector gestureDetector;


	private final MapController controller;
	private final LayerList layers;
	public final HandlerList<GestureListener, MotionEvent> touchListeners;
	public final HandlerList<MapChangeListener, MapPosition> mapListeners;


	private volatile boolean renderPending;
	private final MessageQueue renderQueue;
	private volatile boolean suspended;

	private final MapPosition mapPosition;


	/**
	 * 再描画が必要な際に通知されるフレーム
	 */
	public static Placeholder movingFrame = new Placeholder();
	public static Placeholder zoomFrame = new Placeholder();
	public static Placeholder idleFrame = new Placeholder();
	private static final Placeholder touchFrame = new Placeholder();

	@Override
	public void schedule(Runnable r) {
		renderQueue.enqueue(r);
	}

	/**
	 * マップコントローラを取得する
	 * @return マップコントローラ
	 */
	public MapController getController() {
		return controller;
	}

	/**
	 * 完全再描画をリクエストする。
	 * リクエストに応じて次回の描画時、完全な再描画が行われる。
	 */
	public void invalidateAll() {
		this.fullRedraw = true;
		scheduleRender();
	}

	/**
	 * レイヤをリセットし、描画キューを空にする。
	 */
	public void release() {
		layers.refreshLayers();
		renderQueue.clear();
	}

	/**
	 * 現在のマップの状態を受け取る。
	 * @param pos マップの状態
	 * @return マップ状態の変更の有無
	 */
	public boolean updatePosition(MapPosition pos) {
		return positionHolder.update(pos);
	}

	/**
	 * タッチ操作をレイヤに渡して処理する。
	 * @param gesture ジェスチャーイベントの種類
	 * @param e タッチイベント
	 * @return 処理できた場合は true を, 処理できなかった場合は false を返す。
	 */
	public boolean dispatchGesture(TouchType gesture, MotionEvent e) {
		return layers.dispatchTouch(gesture, e);
	}

	public MapGestureHandler getEventLayer() {
		return eventLayer;
	}

	/**
	 * 現在のマップの状態を取得する
	 * @return 現在のマップの状態
	 */
	public MapPosition getMapPosition() {
		MapPosition copy = new MapPosition();
		positionHolder.update(copy);
		return copy;
	}

	public LayerList getLayers() {
		return layers;
	}

	/**
	 * ビューポート（縮尺の上限・下限を持つ）を取得する
	 */
	public MapCamera viewport() {
		return camera;
	}

	public MapCamera getCamera() {
		return camera;
	}

	/**
	 * 位置の変更を反映する。
	 */
	public void refresh() {
		scheduleRender();
	}

	/**
	 * タッチイベントをジェスチャーリスナへ、続いてジェスチャー検出へ渡す。
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchListeners.dispatch(touchFrame, event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	public void setLongPressEnabled(boolean enabled) {
		gestureDetector.setIsLongpressEnabled(enabled);
	}

	public void setSuspended(boolean suspended) {
		this.suspended = suspended;
	}

	public void requestRenderIfNeeded() {
		if (suspended) return;
		if (fullRedraw)
			scheduleRender();
		else
			requestRender();
	}

	protected void drawFrame() {
		MapPosition mapPosition = this.mapPosition;
		boolean changed = positionHolder.update(mapPosition);

		if (fullRedraw) this.mapListeners.dispatch(movingFrame, mapPosition);
		else if (changed) this.mapListeners.dispatch(zoomFrame, mapPosition);
		else this.mapListeners.dispatch(idleFrame, mapPosition);

		fullRedraw = false;
	}

	public void scheduleRender() {
		if (renderPending) return;

		renderPending = true;
		mapView.post(new Runnable() {
			@Override
			public void run() {
				renderPending = false;
				drawFrame();
				requestRender();
			}
		});
	}

	public PositionHolder getPositionHolder() {
		return positionHolder;
	}

	@Override
	public boolean post(Runnable action) {
		return mapView.post(action);
	}

	@Override
	public boolean postDelayed(Runnable action, long delayMillis) {
		return this.mapView.postDelayed(action, delayMillis);
	}

	public void setMapPosition(MapPosition pos) {
		positionHolder.setPosition(pos);
		scheduleRender();
	}


	public Map(MapView mapView) {
		super(mapView.getContext());

		this.positionHolder = new PositionHolder();
		this.camera = new MapCamera(positionHolder);
		this.controller = new MapController(this);
		this.layers = new LayerList(this);
		this.touchListeners = new HandlerList<GestureListener, MotionEvent>() {
			@Override
			public void handle(GestureListener lh, Placeholder frame, MotionEvent event) {
				lh.onGesture(frame, event);
			}
		};
		this.mapListeners = new HandlerList<MapChangeListener, MapPosition>() {
			@Override
			public void handle(MapChangeListener lh, Placeholder frame, MapPosition event) {
				lh.onMapChanged(frame, event);
			}
		};

		this.renderQueue = new MessageQueue(8, this);

		this.mapPosition = new MapPosition();

		this.eventLayer = new MapGestureHandler(this);
		this.layers.add(0, eventLayer);

		this.mapView = mapView;
		this.gestureDetector = new GestureDetector(mapView.getContext(), new GestureHandler(this));

		setEGLConfigChooser(new EglConfigChooser());
		setEGLContextClientVersion(2);
		setRenderer (new MapRenderer(this));
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

		mapView.addView(this, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}
}
