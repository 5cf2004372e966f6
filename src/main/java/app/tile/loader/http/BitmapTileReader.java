package app.tile.loader.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.map.sdk.tile.core.loader.TileCallback;
import app.map.sdk.tile.core.render.tile.TileKey;

/**
 * Reads a tile image to its end, so that a cache written through sees all of it, and decodes it.
 */
public class BitmapTileReader implements TileStreamReader {
    @Override
    public boolean readTile(TileKey tile, TileCallback callback, InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = stream.read(buffer, 0, buffer.length)) > 0) {
            out.write(buffer, 0, n);
        }
        byte[] data = out.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return false;
        }
        callback.onBitmap(bitmap);
        return true;
    }
}
