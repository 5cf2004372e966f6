package app.map.sdk.tile.core.render.tile;

/**
 * A map tile: column x and row y at a zoom level, where the world is 2^zoom tiles wide.
 */
public class TileKey {
    public final int x;
    public final int y;
    public final int zoom;

    public TileKey(int x, int y, int zoom) {
        this.x = x;
        this.y = y;
        this.zoom = zoom;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TileKey)) {
            return false;
        }
        TileKey k = (TileKey) o;
        return x == k.x && y == k.y && zoom == k.zoom;
    }

    @Override
    public int hashCode() {
        return (zoom * 31 + x) * 31 + y;
    }

    @Override
    public String toString() {
        return zoom + "/" + x + "/" + y;
    }
}
