/*
 * Turns a tile's byte stream into a tile, returning true on success; TileLoader uses it for cached
 * and downloaded data.
 */
package app.tile.loader.http;

import app.map.sdk.tile.core.render.tile.TileKey;

import app.map.sdk.tile.core.loader.TileCallback;

import java.io.IOException;
import java.io.InputStream;

public interface TileStreamReader {
    public boolean readTile(TileKey tile,TileCallback callback,
                            InputStream stream) throws IOException;
}
