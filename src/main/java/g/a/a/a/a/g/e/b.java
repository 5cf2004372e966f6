package g.a.a.a.a.g.e;

import app.core.GeoPoint;
import jp.co.belralor.android.maps.map.Map;

/**
 * A marker item: a titled point with an optional symbol of its own.
 */
public class b {
    private final String title;
    private final String description;
    private volatile GeoPoint point;
    private e_2 marker;
    Map map;

    public b(String title, String description, GeoPoint point) {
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
    public e_2 getMarker() {
        return marker;
    }

    public void setMarker(e_2 marker) {
        this.marker = marker;
    }
}
