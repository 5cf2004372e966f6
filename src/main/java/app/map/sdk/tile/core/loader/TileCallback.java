package app.map.sdk.tile.core.loader;

import android.graphics.Bitmap;

/**
 * Receives a loaded tile's bitmap, then the load's one result.
 */
public interface TileCallback {
    enum TileLoadResult {
        SUCCESS,
        FAILED
    }

    void onBitmap(Bitmap bitmap);

    void onResult(TileLoadResult result);
}
