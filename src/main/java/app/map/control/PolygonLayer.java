/*
 * Holds a polygon's outline and its fill color; the outline array is stored as passed in, and the
 * color stays 0 until setColor is called.
 */
package app.map.control;

import app.core.GeoPoint;
import jp.co.belralor.android.maps.map.Map;

/**
 * A filled polygon layer over the given outline.
 */
public class PolygonLayer extends MapHandler {
    private final GeoPoint[] points;
    private int color;

    public PolygonLayer(Map map, GeoPoint[] points) {
        super(map);
        this.points = points;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
