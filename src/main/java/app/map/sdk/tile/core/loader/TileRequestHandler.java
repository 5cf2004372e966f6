package app.map.sdk.tile.core.loader;

import app.map.sdk.tile.core.render.tile.TileKey;

/**
 * Loads tiles; load blocks until the tile is loaded or has failed.
 */
public interface TileRequestHandler {
    void load(TileKey key, TileCallback callback);

    void destroy();
}
