package app.core;

/**
 * The map's center and scale, with scale = 2^zoom (zoom level 6 is scale 64), plus the camera's
 * bearing (radians) and tilt (degrees).
 */
public class MapPosition {
    public double lat;
    public double lon;
    public double scale = 1;
    public double bearing;
    public float tilt;

    public MapPosition() {
    }

    public MapPosition(double lat, double lon, double scale) {
        this.lat = lat;
        this.lon = lon;
        this.scale = scale;
    }

    public MapPosition(GeoPoint point, double scale) {
        this(point.latitude(), point.longitude(), scale);
    }

    public double getLatitude() {
        return lat;
    }

    public double getLongitude() {
        return lon;
    }

    public GeoPoint getGeoPoint() {
        return new GeoPoint(lat, lon);
    }

    /** The whole zoom level: the largest n with 2^n at most scale. */
    public int getZoomLevel() {
        return (int) Math.floor(Math.log(scale) / Math.log(2.0) + 1e-9);
    }

    /** Copies every value of other into this position; true if any of them changed. */
    public boolean copy(MapPosition other) {
        boolean changed = lat != other.lat || lon != other.lon || scale != other.scale
                || bearing != other.bearing || tilt != other.tilt;
        lat = other.lat;
        lon = other.lon;
        scale = other.scale;
        bearing = other.bearing;
        tilt = other.tilt;
        return changed;
    }

    @Override
    public String toString() {
        return "MapPosition[" + lat + ", " + lon + ", " + scale + "]";
    }
}
