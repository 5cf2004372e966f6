package jp.co.belralor.android.maps.map;

import android.view.MotionEvent;

import java.util.AbstractList;
import java.util.concurrent.CopyOnWriteArrayList;

import app.gesture.TouchListener;
import app.gesture.TouchType;
import app.map.control.MapHandler;
import jp.co.belralor.android.maps.map.Map.GestureListener;
import jp.co.belralor.android.maps.map.Map.MapChangeListener;
import jp.co.belralor.android.maps.renderer.RendererLayer;

public final class LayerList extends AbstractList<MapHandler> {

	private final CopyOnWriteArrayList<MapHandler> layerItems;
	private MapHandler[] layerArray;
	private RendererLayer[] rendererLayers;

	private final Map map;

	LayerList(Map map) {
		this.map = map;
		this.layerItems = new CopyOnWriteArrayList<MapHandler>();
	}

	private synchronized void rebuildArrays() {
		layerArray = new MapHandler[layerItems.size()];

		int i, size;

		int j = 0;
		for (i = 0, size = layerItems.size(); i < size; ++i) {
			MapHandler layer = layerItems.get(i);
			RendererLayer glLayer = layer.getRenderer();
			if (glLayer != null) j++;

			layerArray[size - i - 1] = layer;
		}
		rendererLayers = new RendererLayer[j];
		j = 0;
		for (i = 0, size = layerItems.size(); i < size; ++i) {
			MapHandler layer = layerItems.get(i);
			RendererLayer glLayer = layer.getRenderer();
			if (glLayer != null) rendererLayers[j++] = glLayer;
		}
		dirty = false;
	}

	private boolean dirty;

	@Override
	public synchronized void add(int location, MapHandler object) {
		if (this.layerItems.contains(object))
			throw new IllegalArgumentException("layer added twice");

		if (object instanceof MapChangeListener)
			this.map.mapListeners.addHandler((MapChangeListener) object);
		if (object instanceof GestureListener)
			this.map.touchListeners.addHandler((GestureListener) object);

		this.layerItems.add(location, object);
		dirty = true;
	}

	void refreshLayers() {
		if (dirty) rebuildArrays();
		for (MapHandler l : layerArray) l.reset();
	}

	@Override
	public synchronized MapHandler get(int location) {
		return layerItems.get(location);
	}

	public RendererLayer[] getRendererLayers() {
		if (dirty) rebuildArrays();
		return rendererLayers;
	}

	boolean dispatchTouch(TouchType t, MotionEvent motionEvent) {
		if (dirty) rebuildArrays();

		for (MapHandler la : layerArray)
			if (la instanceof TouchListener)
				if (((TouchListener) la).accepts(t, motionEvent))
					return true;
		return false;
	}

	@Override
	public synchronized MapHandler remove(int location) {
		dirty = true;

		MapHandler r = layerItems.remove(location);

		if (r instanceof MapChangeListener)
			this.map.mapListeners.removeHandler((MapChangeListener) r);
		if (r instanceof GestureListener)
			this.map.touchListeners.removeHandler((GestureListener) r);
		return r;
	}

	@Override
	public synchronized MapHandler set(int location, MapHandler object) {
		if (this.layerItems.contains(object))
			throw new IllegalArgumentException("layer added twice");
		dirty = true;
		MapHandler layer = this.layerItems.set(location, object);
		if (layer instanceof MapChangeListener)
			this.map.mapListeners.removeHandler((MapChangeListener) layer);
		if (layer instanceof GestureListener)
			this.map.touchListeners.removeHandler((GestureListener) layer);
		if (object instanceof MapChangeListener)
			this.map.mapListeners.addHandler((MapChangeListener) object);
		if (object instanceof GestureListener)
			this.map.touchListeners.addHandler((GestureListener) object);
		return layer;
	}

	@Override
	public synchronized int size() {
		return layerItems.size();
	}
}
