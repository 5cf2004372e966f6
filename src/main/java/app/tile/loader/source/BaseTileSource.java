package app.tile.loader.source;

import app.map.sdk.tile.core.loader.TileCache;
import app.map.sdk.tile.core.render.tile.TileKey;
import app.tile.loader.http.TileSourceConfig;

/**
 * A tile source with a URL rule and a zoom range. In the rule, {Z}, {X} and {Y} stand for the
 * tile's zoom level, column and row.
 */
public abstract class BaseTileSource extends TileSourceConfig {
    private final String rule;
    protected final String copyright;
    private final int minZoom;
    private final int maxZoom;

    public BaseTileSource(String rule, int minZoom, int maxZoom) {
        this(rule, null, minZoom, maxZoom);
    }

    public BaseTileSource(String rule, String copyright, int minZoom, int maxZoom) {
        this.rule = rule;
        this.copyright = copyright;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
    }

    /** Tiles at baseUrl/zoom/x/y followed by suffix. */
    public BaseTileSource(String baseUrl, int minZoom, int maxZoom, String suffix) {
        this(baseUrl + "/{Z}/{X}/{Y}" + suffix, null, minZoom, maxZoom);
    }

    public int getMinZoom() {
        return minZoom;
    }

    public int getMaxZoom() {
        return maxZoom;
    }

    public void setCache(TileCache cache) {
        this.tileCache = cache;
    }

    @Override
    public String getTileUrl(TileKey tile) {
        return rule.replace("{Z}", String.valueOf(tile.zoom))
                .replace("{X}", String.valueOf(tile.x))
                .replace("{Y}", String.valueOf(tile.y));
    }
}
