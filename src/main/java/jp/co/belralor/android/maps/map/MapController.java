package jp.co.belralor.android.maps.map;

import android.os.SystemClock;
import android.widget.Scroller;

import app.core.MapPosition;

/**
 * Animates the map: moves and zooms that end exactly at their target, and flings that slow down
 * to a stop. Frames run on the map's thread; a new animation or a touch stops the running one.
 */
public class MapController {
	private static final long FRAME_MILLIS = 16;

	private final Map map;
	private final Scroller scroller;
	/** The animation or fling whose frames still run; the others stop at their next frame. */
	private Runnable running;

	MapController(Map map) {
		this.map = map;
		this.scroller = new Scroller(map.getContext());
	}

	/** Moves the center and scale to target over duration milliseconds. */
	public void animateTo(long duration, MapPosition target) {
		MapPosition end = new MapPosition();
		end.copy(map.getMapPosition());
		end.lat = target.lat;
		end.lon = target.lon;
		end.scale = target.scale;
		stopAnimation();
		start(new Animation(duration, end));
	}

	/**
	 * Scales by scaleBy over duration milliseconds around the pivot, given in pixels from the
	 * view center.
	 */
	public void animateZoom(long duration, double scaleBy, float pivotX, float pivotY) {
		// The target is where an immediate scale would end, worked out on a copy of the camera.
		PositionHolder copy = new PositionHolder();
		copy.minScale = map.getPositionHolder().minScale;
		copy.maxScale = map.getPositionHolder().maxScale;
		copy.setPosition(map.getMapPosition());
		new MapCamera(copy).scale(scaleBy, pivotX, pivotY);
		MapPosition end = new MapPosition();
		copy.update(end);
		stopAnimation();
		start(new Animation(duration, end));
	}

	/** Flings the map with the given velocity (pixels per second), within the given bounds. */
	public void fling(float velocityX, float velocityY, int minX, int maxX, int minY, int maxY) {
		stopAnimation();
		scroller.fling(0, 0, Math.round(velocityX), Math.round(velocityY), minX, maxX, minY, maxY);
		start(new Runnable() {
			int lastX;
			int lastY;

			@Override
			public void run() {
				if (running != this || !scroller.computeScrollOffset()) {
					return;
				}
				map.getCamera().move(scroller.getCurrX() - lastX, scroller.getCurrY() - lastY);
				lastX = scroller.getCurrX();
				lastY = scroller.getCurrY();
				map.refresh();
				map.postDelayed(this, FRAME_MILLIS);
			}
		});
	}

	public void stopAnimation() {
		running = null;
		scroller.forceFinished(true);
	}

	private void start(Runnable animation) {
		running = animation;
		map.post(animation);
	}

	private class Animation implements Runnable {
		private final long startTime = SystemClock.uptimeMillis();
		private final long duration;
		private final MapPosition from;
		private final MapPosition to;

		Animation(long duration, MapPosition to) {
			this.duration = duration;
			this.from = map.getMapPosition();
			this.to = to;
		}

		@Override
		public void run() {
			if (running != this) {
				return;
			}
			float t = duration <= 0 ? 1f : Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) duration);
			if (t >= 1f) {
				running = null;
				map.setMapPosition(to);
				return;
			}
			// Eases out; the scale changes geometrically so each zoom step takes the same time.
			double f = 1 - (1 - t) * (1 - t);
			MapPosition p = new MapPosition();
			p.copy(to);
			double x = MapCamera.toX(from.lon);
			double x1 = MapCamera.toX(to.lon);
			if (x1 - x > 0.5) x1 -= 1;
			if (x - x1 > 0.5) x1 += 1;
			double y = MapCamera.toY(from.lat);
			p.lon = (x + (x1 - x) * f) * 360.0 - 180.0;
			double yy = y + (MapCamera.toY(to.lat) - y) * f;
			p.lat = 90.0 - 360.0 * Math.atan(Math.exp((yy - 0.5) * 2 * Math.PI)) / Math.PI;
			p.scale = from.scale * Math.pow(to.scale / from.scale, f);
			map.setMapPosition(p);
			map.postDelayed(this, FRAME_MILLIS);
		}
	}
}
