package app.util;

public final class GeometryUtil {
    private GeometryUtil() {
    }

    /** True when (x, y) lies within the circle around the origin whose squared radius is given. */
    public static boolean isWithinRadius(float x, float y, float squaredRadius) {
        return x * x + y * y <= squaredRadius;
    }
}
