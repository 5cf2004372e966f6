package jp.co.belralor.android.maps.map;

import app.core.MapPosition;

/**
 * Holds the map's current position and its scale limits. Readers on any thread get a consistent
 * copy.
 */
public class PositionHolder {
	final MapPosition position = new MapPosition(35.681236, 139.767125, 1 << 10);
	double minScale = 1;
	double maxScale = 1 << 20;

	/**
	 * Copies the current position into out.
	 * @return true if out held another position before
	 */
	public synchronized boolean update(MapPosition out) {
		return out.copy(position);
	}

	public synchronized void setPosition(MapPosition pos) {
		position.copy(pos);
		clamp();
	}

	/** Keeps the scale within the limits and the latitude within the Mercator range. */
	synchronized void clamp() {
		position.scale = Math.max(minScale, Math.min(maxScale, position.scale));
		position.lat = Math.max(-MapCamera.MAX_LATITUDE, Math.min(MapCamera.MAX_LATITUDE, position.lat));
		position.lon = ((position.lon + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
	}
}
