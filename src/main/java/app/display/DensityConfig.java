package app.display;

import android.content.res.Resources;

/**
 * The screen's density in dots per inch; touch slops are derived from it.
 */
public final class DensityConfig {
    public static float density = Resources.getSystem().getDisplayMetrics().densityDpi;

    private DensityConfig() {
    }
}
