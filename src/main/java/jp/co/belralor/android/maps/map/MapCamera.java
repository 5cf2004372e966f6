package jp.co.belralor.android.maps.map;

import app.core.GeoPoint;
import app.core.MapPosition;

/**
 * The map's viewport: moves, scales, rotates and tilts the position in the holder, in screen
 * pixels measured from the view center, and keeps the scale within its limits.
 */
public class MapCamera {
	public static final int TILE_SIZE = 256;
	public static final double MAX_LATITUDE = 85.05112877980659;
	private static final float MAX_TILT = 65f;

	private final PositionHolder holder;

	MapCamera(PositionHolder holder) {
		this.holder = holder;
	}

	public void setMinScale(int scale) {
		synchronized (holder) {
			holder.minScale = scale;
			holder.clamp();
		}
	}

	public void setMaxScale(int scale) {
		synchronized (holder) {
			holder.maxScale = scale;
			holder.clamp();
		}
	}

	/** Moves the map with a finger that moved by (dx, dy) pixels. */
	public void move(float dx, float dy) {
		synchronized (holder) {
			MapPosition p = holder.position;
			double[] d = toWorld(p, -dx, -dy);
			setCenter(p, toX(p.lon) + d[0], toY(p.lat) + d[1]);
			holder.clamp();
		}
	}

	/** Scales by factor around the pivot, which keeps its place on the screen. */
	public void scale(double factor, float pivotX, float pivotY) {
		synchronized (holder) {
			MapPosition p = holder.position;
			double oldScale = p.scale;
			double newScale = Math.max(holder.minScale, Math.min(holder.maxScale, oldScale * factor));
			double[] before = toWorld(p, pivotX, pivotY);
			p.scale = newScale;
			double[] after = toWorld(p, pivotX, pivotY);
			setCenter(p, toX(p.lon) + before[0] - after[0], toY(p.lat) + before[1] - after[1]);
			holder.clamp();
		}
	}

	/** Turns the map by angle radians around the pivot. */
	public void rotate(double angle, float pivotX, float pivotY) {
		synchronized (holder) {
			MapPosition p = holder.position;
			double[] before = toWorld(p, pivotX, pivotY);
			p.bearing = (p.bearing + angle) % (2 * Math.PI);
			double[] after = toWorld(p, pivotX, pivotY);
			setCenter(p, toX(p.lon) + before[0] - after[0], toY(p.lat) + before[1] - after[1]);
			holder.clamp();
		}
	}

	/**
	 * Tilts the map by delta degrees, between flat and 65 degrees.
	 * @return true if the tilt changed
	 */
	public boolean tilt(float delta) {
		synchronized (holder) {
			MapPosition p = holder.position;
			float tilt = Math.max(0f, Math.min(MAX_TILT, p.tilt + delta));
			boolean changed = tilt != p.tilt;
			p.tilt = tilt;
			return changed;
		}
	}

	/** The screen offset in pixels of point from the view center, at the current position. */
	public float[] toScreen(GeoPoint point) {
		MapPosition p = new MapPosition();
		holder.update(p);
		double size = TILE_SIZE * p.scale;
		double wx = toX(point.longitude()) - toX(p.lon);
		if (wx > 0.5) wx -= 1;
		if (wx < -0.5) wx += 1;
		double wy = toY(point.latitude()) - toY(p.lat);
		double cos = Math.cos(p.bearing);
		double sin = Math.sin(p.bearing);
		return new float[] {(float) ((wx * cos - wy * sin) * size), (float) ((wx * sin + wy * cos) * size)};
	}

	/** World offset (0..1 units) of a screen offset from the view center. */
	private static double[] toWorld(MapPosition p, double sx, double sy) {
		double size = TILE_SIZE * p.scale;
		double cos = Math.cos(-p.bearing);
		double sin = Math.sin(-p.bearing);
		return new double[] {(sx * cos - sy * sin) / size, (sx * sin + sy * cos) / size};
	}

	private static void setCenter(MapPosition p, double x, double y) {
		p.lon = x * 360.0 - 180.0;
		y = Math.max(0.0, Math.min(1.0, y));
		p.lat = 90.0 - 360.0 * Math.atan(Math.exp((y - 0.5) * 2 * Math.PI)) / Math.PI;
	}

	/** Mercator x of a longitude, 0 at -180 and 1 at 180. */
	public static double toX(double lon) {
		return (lon + 180.0) / 360.0;
	}

	/** Mercator y of a latitude, 0 at the north edge and 1 at the south edge. */
	public static double toY(double lat) {
		double sin = Math.sin(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, lat)) * Math.PI / 180.0);
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}
}
