package app.map.sdk.tile.core.loader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import app.map.sdk.tile.core.render.tile.TileKey;

/**
 * A tile cache in an SQLite database. It keeps at most the set number of tiles and drops the
 * least recently used ones beyond that.
 */
public class SQLiteTileCache implements TileCache {
    private SQLiteDatabase db;
    private long maxTiles = Long.MAX_VALUE;
    /** Counts uses; a tile's last use is stored with it. */
    private long clock;

    /**
     * @param directory the folder of the database file, or null for the app's database folder
     * @param name the database file name
     */
    public SQLiteTileCache(Context context, String directory, String name) {
        File file = directory == null ? context.getDatabasePath(name) : new File(directory, name);
        file.getParentFile().mkdirs();
        db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS tiles (x INTEGER, y INTEGER, z INTEGER, data BLOB,"
                + " used INTEGER, PRIMARY KEY (x, y, z))");
        try (Cursor c = db.rawQuery("SELECT MAX(used) FROM tiles", null)) {
            clock = c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    /** Sets the number of tiles kept and drops the least recently used ones beyond it. */
    public synchronized void setCacheSize(long maxTiles) {
        this.maxTiles = maxTiles;
        trim();
    }

    /** Closes the database; the cache holds and returns nothing afterwards. */
    public synchronized void dispose() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    @Override
    public synchronized CacheEntry get(TileKey key) {
        if (db == null) {
            return null;
        }
        String[] args = {String.valueOf(key.x), String.valueOf(key.y), String.valueOf(key.zoom)};
        final byte[] data;
        try (Cursor c = db.rawQuery("SELECT data FROM tiles WHERE x = ? AND y = ? AND z = ?", args)) {
            if (!c.moveToFirst()) {
                return null;
            }
            data = c.getBlob(0);
        }
        ContentValues used = new ContentValues();
        used.put("used", ++clock);
        db.update("tiles", used, "x = ? AND y = ? AND z = ?", args);
        return new CacheEntry() {
            @Override
            public InputStream getInputStream() {
                return new ByteArrayInputStream(data);
            }
        };
    }

    @Override
    public CacheEditor edit(final TileKey key) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        return new CacheEditor() {
            @Override
            public OutputStream newOutputStream() {
                return out;
            }

            @Override
            public void finish(boolean success) {
                if (success) {
                    put(key, out.toByteArray());
                }
            }
        };
    }

    private synchronized void put(TileKey key, byte[] data) {
        if (db == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("x", key.x);
        values.put("y", key.y);
        values.put("z", key.zoom);
        values.put("data", data);
        values.put("used", ++clock);
        db.insertWithOnConflict("tiles", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        trim();
    }

    private void trim() {
        if (db == null) {
            return;
        }
        db.execSQL("DELETE FROM tiles WHERE rowid NOT IN (SELECT rowid FROM tiles ORDER BY used DESC LIMIT ?)",
                new Object[] {maxTiles});
    }
}
