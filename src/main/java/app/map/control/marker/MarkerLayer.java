/*
 * Keeps marker items and, as a touch listener, turns a touch on one of them into a call on the
 * item gesture listener with the item's index in the list. Each item's symbol is placed on screen
 * by projecting its point through the map camera, then hit-tested in pixels against the event.
 */
package app.map.control.marker;

import android.view.MotionEvent;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.gesture.TouchListener;
import app.gesture.TouchType;
import app.map.control.MapHandler;
import jp.co.belralor.android.maps.map.Map;

/**
 * A marker layer. A tap (TouchType.ZOOM, from onSingleTapUp) or a long press (TouchType.DRAG) on
 * an item's symbol goes to the item gesture listener; the topmost item, the last added, wins.
 */
public class MarkerLayer<T extends MarkerItem> extends MapHandler implements TouchListener {

    public interface OnItemGestureListener<T> {
        boolean onItemSingleTapUp(int index, T item);

        boolean onItemLongPress(int index, T item);
    }

    private final List<T> items = new CopyOnWriteArrayList<>();
    private final MarkerSymbol defaultMarker;
    private OnItemGestureListener<T> listener;

    public MarkerLayer(Map map, MarkerSymbol defaultMarker) {
        super(map);
        this.defaultMarker = defaultMarker;
    }

    /**
     * addItems runs before the listener is set, so each item still gets this layer's map.
     */
    public MarkerLayer(Map map, List<T> items, MarkerSymbol defaultMarker, OnItemGestureListener<T> listener) {
        this(map, defaultMarker);
        addItems(items);
        this.listener = listener;
    }

    public void addItem(T item) {
        // Giving the item this layer's map lets setPoint(point, true) request a render on it.
        item.map = map;
        items.add(item);
    }

    public void addItems(Collection<T> items) {
        for (T item : items) {
            addItem(item);
        }
    }

    public void setOnItemGestureListener(OnItemGestureListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public boolean accepts(TouchType type, MotionEvent event) {
        // The listener is read once, so the null check and the call below use the same object even
        // if setOnItemGestureListener runs meanwhile.
        OnItemGestureListener<T> listener = this.listener;
        if (listener == null || (type != TouchType.ZOOM && type != TouchType.DRAG)) {
            return false;
        }
        // Items are only appended in this class, so an index below the size read here stays valid;
        // the first hit ends the search, even when its listener returns false.
        for (int i = items.size() - 1; i >= 0; i--) {
            T item = items.get(i);
            // With neither an own symbol nor a default one, the item cannot be hit.
            MarkerSymbol marker = item.getMarker() != null ? item.getMarker() : defaultMarker;
            float[] offset = map.getCamera().toScreen(item.getPoint());
            // toScreen gives pixels from the view center; on a 1080 x 1920 view an offset of (100,
            // -50) puts the anchor at (640, 910).
            float x = map.getWidth() / 2f + offset[0];
            float y = map.getHeight() / 2f + offset[1];
            if (marker != null && marker.contains(x, y, event.getX(), event.getY())) {
                return type == TouchType.ZOOM ? listener.onItemSingleTapUp(i, item) : listener.onItemLongPress(i, item);
            }
        }
        return false;
    }
}
