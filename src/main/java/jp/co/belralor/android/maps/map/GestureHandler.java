package jp.co.belralor.android.maps.map;

import android.view.GestureDetector.OnDoubleTapListener;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;

import app.gesture.TouchType;

public class GestureHandler implements OnGestureListener,
		OnDoubleTapListener {

	private final Map map;

	public GestureHandler(Map map) {
		this.map = map;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return map.dispatchGesture(TouchType.ROTATE, e);
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		// Not handled
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		// Not handled
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return map.dispatchGesture(TouchType.NONE, e);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Not handled
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		map.dispatchGesture(TouchType.DRAG, e);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Not handled
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return map.dispatchGesture(TouchType.ZOOM, e);
	}
}
