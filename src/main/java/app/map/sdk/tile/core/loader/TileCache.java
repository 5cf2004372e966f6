package app.map.sdk.tile.core.loader;

import java.io.InputStream;
import java.io.OutputStream;

import app.map.sdk.tile.core.render.tile.TileKey;

/**
 * Keeps downloaded tile data by tile key.
 */
public interface TileCache {

    /** A cached tile's data. */
    interface CacheEntry {
        InputStream getInputStream();
    }

    /** Collects a tile's data; finish(true) stores it, finish(false) drops it. */
    interface CacheEditor {
        OutputStream newOutputStream();

        void finish(boolean success);
    }

    /** The cached entry of key, or null. */
    CacheEntry get(TileKey key);

    CacheEditor edit(TileKey key);
}
