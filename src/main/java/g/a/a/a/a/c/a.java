package g.a.a.a.a.c;

import android.graphics.Bitmap;

/**
 * A bitmap for the map's symbols.
 */
public class a {
    private final Bitmap bitmap;

    public a(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }
}
