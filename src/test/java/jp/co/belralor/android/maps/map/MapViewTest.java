/*
 * Puts a MapView into a Robolectric activity, sets its Map's scale limits and position, then sends
 * it synthetic MotionEvents. A drag moves the center north, and the view's and the map's touch
 * listeners each see every event. A fling keeps moving the map after the finger lifts. Double taps
 * zoom in up to the maximum scale, and an animated zoom out stops at the minimum. A tap on a
 * marker's symbol reaches the layer's item listener, while a tap beside it does not.
 */
package jp.co.belralor.android.maps.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.core.GeoPoint;
import app.core.MapPosition;
import app.map.control.marker.MarkerBitmap;
import app.map.control.marker.MarkerItem;
import app.map.control.marker.MarkerLayer;
import app.map.control.marker.MarkerSymbol;

/** Touches on a MapView move and zoom its Map within the limits and tap a marker. */
@RunWith(RobolectricTestRunner.class)
public class MapViewTest {
    /**
     * Every event shares t0 as its down time, and touch adds offsets to it, so tap and double-tap
     * timing depends only on those offsets.
     */
    private final long t0 = SystemClock.uptimeMillis();

    private void touch(View view, int action, long time, float x, float y) {
        MotionEvent e = MotionEvent.obtain(t0, t0 + time, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void touchesMoveZoomAndTapMarkers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapView view = new MapView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(480, 800));
        // Runs queued main-looper work before the map is read.
        ShadowLooper.idleMainLooper();
        Map map = view.map();
        // The limits are 2^6 and 2^17, and the start scale 65536 is 2^16, so a single doubling
        // reaches the maximum.
        map.viewport().setMinScale(64);
        map.viewport().setMaxScale(131072);
        map.setMapPosition(new MapPosition(35.0, 135.0, 65536));

        List<Integer> viewTouches = new ArrayList<>();
        List<Integer> mapTouches = new ArrayList<>();
        // add returns true, but "&& false" makes the listener return false, so it records the
        // event without consuming it.
        view.setOnTouchListener((v, e) -> viewTouches.add(e.getActionMasked()) && false);
        map.setOnTouchListener((v, e) -> mapTouches.add(e.getActionMasked()) && false);
        List<MarkerItem> tapped = new ArrayList<>();
        // With a 30 px symbol, the later tap 40 px to the side of the point misses it, while a tap
        // 10 px straight above the point hits it.
        MarkerLayer<MarkerItem> markers = new MarkerLayer<>(map, new MarkerSymbol(new MarkerBitmap(Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)), 0.5f, 1f));
        markers.setOnItemGestureListener(new MarkerLayer.OnItemGestureListener<MarkerItem>() {
            @Override
            public boolean onItemSingleTapUp(int index, MarkerItem item) {
                // Returning add's result, which is true, marks the tap as handled.
                return tapped.add(item);
            }

            @Override
            public boolean onItemLongPress(int index, MarkerItem item) {
                return false;
            }
        });
        MarkerItem marker = new MarkerItem("title", "description", new GeoPoint(35.0, 135.001));
        markers.addItem(marker);
        map.getLayers().add(markers);

        // A drag down by 100 px after crossing the slop moves the center north by 100 px.
        touch(view, MotionEvent.ACTION_DOWN, 0, 240, 400);
        // The first 30 px move crosses the slop; the 100 px from 430 to 530 is the drag the
        // assertion measures.
        touch(view, MotionEvent.ACTION_MOVE, 20, 240, 430);
        touch(view, MotionEvent.ACTION_MOVE, 40, 240, 530);
        MapPosition moved = map.getMapPosition();
        // The expected value treats the whole map as 256 × scale px high, so 100 px at scale 65536
        // is 100 / 16777216 in toY units.
        double northBy = MapCamera.toY(35.0) - MapCamera.toY(moved.getLatitude());
        assertEquals(100.0 / (256 * 65536), northBy, 1e-12);
        assertEquals(135.0, moved.getLongitude(), 1e-9);
        touch(view, MotionEvent.ACTION_UP, 60, 240, 530);
        // Three seconds of looper time let the fling started by ACTION_UP run.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        List<Integer> strokes = List.of(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
        assertEquals(strokes, viewTouches);
        assertEquals(strokes, mapTouches);
        assertTrue(map.getMapPosition().getLatitude() > moved.getLatitude()); // the fling went on

        // A double tap doubles the scale up to the maximum; a zoom out stops at the minimum.
        map.setMapPosition(new MapPosition(35.0, 135.0, 65536));
        // Each pass sends two taps 150 ms apart at the view's center. The first pass takes the
        // scale from 65536 to 131072; the second stays clamped there. Because the taps are at the
        // center, the latitude does not move.
        for (int i = 0; i < 2; i++) {
            long t = 5000 + i * 1000;
            touch(view, MotionEvent.ACTION_DOWN, t, 240, 400);
            touch(view, MotionEvent.ACTION_UP, t + 50, 240, 400);
            touch(view, MotionEvent.ACTION_DOWN, t + 150, 240, 400);
            touch(view, MotionEvent.ACTION_UP, t + 200, 240, 400);
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            assertEquals(131072, map.getMapPosition().scale, 0);
            assertEquals(35.0, map.getMapPosition().getLatitude(), 1e-9);
        }
        // Dividing 131072 by 4096 gives 32, which is below the minimum, so the scale clamps to 64,
        // zoom level 6 (2^6).
        map.getController().animateZoom(200, 1 / 4096.0, 0, 0);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(64, map.getMapPosition().scale, 0);
        assertEquals(6, map.getMapPosition().getZoomLevel());
        assertTrue(tapped.isEmpty());

        // A tap on the marker's symbol, which stands above its point, reaches the item listener.
        float[] at = map.getCamera().toScreen(marker.getPoint());
        float x = 240 + at[0];
        float y = 400 + at[1];
        touch(view, MotionEvent.ACTION_DOWN, 9000, x + 40, y - 10);
        touch(view, MotionEvent.ACTION_UP, 9050, x + 40, y - 10);
        assertTrue(tapped.isEmpty());
        touch(view, MotionEvent.ACTION_DOWN, 10000, x, y - 10);
        touch(view, MotionEvent.ACTION_UP, 10050, x, y - 10);
        assertEquals(1, tapped.size());
        assertSame(marker, tapped.get(0));
    }
}
