/*
 * Wraps an Android bitmap and reports its pixel size, which MarkerSymbol uses to place a symbol
 * and hit-test touches on it.
 */
package app.map.control.marker;

import android.graphics.Bitmap;

/**
 * A bitmap for the map's symbols.
 */
public class MarkerBitmap {
    private final Bitmap bitmap;

    public MarkerBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }
}
