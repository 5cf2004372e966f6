package app.tile.loader.http;

import java.util.HashMap;
import java.util.Map;

import app.map.sdk.tile.core.loader.TileCache;
import app.map.sdk.tile.core.render.tile.TileKey;

/**
 * Where a tile source's tiles are fetched from, and the cache they are kept in.
 */
public abstract class TileSourceConfig {
    /** The cache for this source's tiles, or null for none. */
    public TileCache tileCache;

    private final Map<String, String> requestHeader = new HashMap<>();

    public Map<String, String> getRequestHeader() {
        return requestHeader;
    }

    public abstract String getTileUrl(TileKey tile);
}
