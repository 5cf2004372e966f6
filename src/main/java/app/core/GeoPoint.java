package app.core;

/**
 * A point on the earth in degrees of latitude and longitude.
 */
public class GeoPoint {
    private final double latitude;
    private final double longitude;

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double latitude() {
        return latitude;
    }

    public double longitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return "GeoPoint[" + latitude + ", " + longitude + "]";
    }
}
