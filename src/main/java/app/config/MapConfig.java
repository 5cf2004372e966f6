package app.config;

/**
 * Map-wide settings.
 */
public final class MapConfig {
    /** Fling bounds are five scroll units (pixels) each way. */
    public static int scrollUnit = 100;

    private MapConfig() {
    }
}
