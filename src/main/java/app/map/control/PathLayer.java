package app.map.control;

import java.util.ArrayList;

import app.core.GeoPoint;
import jp.co.belralor.android.maps.map.Map;

/**
 * A path layer: a line through its points in one color and width.
 */
public class PathLayer extends MapHandler {
    private final int color;
    private final float width;
    private final ArrayList<GeoPoint> points = new ArrayList<>();

    public PathLayer(Map map, int color, float width) {
        super(map);
        this.color = color;
        this.width = width;
    }

    public synchronized void addPoint(GeoPoint point) {
        points.add(point);
    }

    public synchronized GeoPoint[] getPoints() {
        return points.toArray(new GeoPoint[0]);
    }
}
