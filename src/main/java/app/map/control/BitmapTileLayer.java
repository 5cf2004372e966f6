package app.map.control;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.MapPosition;
import app.gesture.Placeholder;
import app.map.sdk.tile.core.loader.TileCallback;
import app.map.sdk.tile.core.loader.TileRequestHandler;
import app.map.sdk.tile.core.render.tile.TileKey;
import app.tile.loader.http.BitmapTileReader;
import app.tile.loader.http.TileLoader;
import app.tile.loader.source.AbstractTileSource;
import jp.co.belralor.android.maps.map.Map;
import jp.co.belralor.android.maps.map.MapCamera;

/**
 * A bitmap tile layer. On each map change it works out the tiles that cover the view and loads
 * the missing ones, one at a time off the main thread, through the tile source's cache and the
 * network. Tiles that leave the view are dropped.
 */
public class BitmapTileLayer extends MapHandler implements Map.MapChangeListener {
    private final AbstractTileSource tileSource;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "tile-loader");
        t.setDaemon(true);
        return t;
    });
    /** Created at the first request, so that a cache set on the source after this layer is used. */
    private TileRequestHandler loader;
    private final HashMap<TileKey, Bitmap> tiles = new HashMap<>();
    private final Set<TileKey> pending = new HashSet<>();

    public BitmapTileLayer(Map map, AbstractTileSource tileSource) {
        super(map);
        this.tileSource = tileSource;
    }

    @Override
    public void onMapChanged(Placeholder frame, MapPosition pos) {
        Set<TileKey> visible = visibleTiles(pos, map.getWidth(), map.getHeight());
        tiles.keySet().retainAll(visible);
        for (final TileKey key : visible) {
            if (tiles.containsKey(key) || !pending.add(key)) {
                continue;
            }
            if (loader == null) {
                loader = new TileLoader(tileSource, new BitmapTileReader());
            }
            final TileRequestHandler requestHandler = loader;
            executor.execute(() -> requestHandler.load(key, new TileCallback() {
                private Bitmap bitmap;

                @Override
                public void onBitmap(Bitmap bitmap) {
                    this.bitmap = bitmap;
                }

                @Override
                public void onResult(TileLoadResult result) {
                    map.schedule(() -> {
                        if (pending.remove(key) && result == TileLoadResult.SUCCESS) {
                            tiles.put(key, bitmap);
                            map.requestRenderIfNeeded();
                        }
                    });
                }
            }));
        }
    }

    /** The tiles of the source's nearest zoom level that cover a view of width x height at pos. */
    Set<TileKey> visibleTiles(MapPosition pos, int width, int height) {
        Set<TileKey> keys = new HashSet<>();
        if (width <= 0 || height <= 0) {
            return keys;
        }
        int zoom = Math.max(tileSource.getMinZoom(), Math.min(tileSource.getMaxZoom(), pos.getZoomLevel()));
        int n = 1 << zoom;
        // Half the view in world units; a rotated view is covered by its enclosing circle.
        double size = MapCamera.TILE_SIZE * pos.scale;
        double halfW = pos.bearing == 0 ? width / 2.0 / size : Math.hypot(width, height) / 2.0 / size;
        double halfH = pos.bearing == 0 ? height / 2.0 / size : halfW;
        double cx = MapCamera.toX(pos.lon);
        double cy = MapCamera.toY(pos.lat);
        int minY = Math.max(0, (int) Math.floor((cy - halfH) * n));
        int maxY = Math.min(n - 1, (int) Math.floor((cy + halfH) * n));
        int minX = (int) Math.floor((cx - halfW) * n);
        int maxX = Math.min(minX + n - 1, (int) Math.floor((cx + halfW) * n));
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                keys.add(new TileKey(((x % n) + n) % n, y, zoom));
            }
        }
        return keys;
    }

    /** Stops the loads under way and drops the tiles. */
    @Override
    public void reset() {
        if (loader != null) {
            loader.destroy();
            loader = null;
        }
        pending.clear();
        tiles.clear();
    }
}
