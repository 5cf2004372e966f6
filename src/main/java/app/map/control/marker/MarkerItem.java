package app.map.control.marker;

import app.core.GeoPoint;
import jp.co.belralor.android.maps.map.Map;

/**
 * A marker item: a titled point with an optional symbol of its own.
 */
public class MarkerItem {
    private final String title;
    private final String description;
    private volatile GeoPoint point;
    private MarkerSymbol marker;
    Map map;

    public MarkerItem(String title, String description, GeoPoint point) {
        this.title = title;
        this.description = description;
        this.point = point;
    }

    public String getDescription() {
        return description;
    }

    public GeoPoint getPoint() {
        return point;
    }

    /**
     * Moves the item.
     * @param redraw true to redraw the map the item is on right away
     */
    public void setPoint(GeoPoint point, boolean redraw) {
        this.point = point;
        Map map = this.map;
        if (redraw && map != null) {
            map.requestRenderIfNeeded();
        }
    }

    /** The item's own symbol, or null when it uses its layer's. */
    public MarkerSymbol getMarker() {
        return marker;
    }

    public void setMarker(MarkerSymbol marker) {
        this.marker = marker;
    }
}
