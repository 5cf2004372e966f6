package app.map.control.marker;

/**
 * A marker symbol: a bitmap placed so that its anchor point (fractions of its width and height,
 * 0.5/1 is the bottom center) sits on the marker's position.
 */
public class MarkerSymbol {
    final MarkerBitmap bitmap;
    final float anchorX;
    final float anchorY;

    public MarkerSymbol(MarkerBitmap bitmap, float anchorX, float anchorY) {
        this.bitmap = bitmap;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    /** True if (x, y) falls on the symbol placed at (posX, posY); all in screen pixels. */
    boolean contains(float posX, float posY, float x, float y) {
        float left = posX - anchorX * bitmap.getWidth();
        float top = posY - anchorY * bitmap.getHeight();
        return x >= left && x <= left + bitmap.getWidth() && y >= top && y <= top + bitmap.getHeight();
    }
}
