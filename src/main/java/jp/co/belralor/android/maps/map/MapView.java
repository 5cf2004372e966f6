package jp.co.belralor.android.maps.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The view that holds the map. Every touch goes first to this view's OnTouchListener, then to the
 * map view's own OnTouchListener and gesture handling, so all of them see DOWN through UP.
 */
public class MapView extends RelativeLayout {
	private final Map map;

	public MapView(Context context) {
		super(context);
		map = new Map(this);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new Map(this);
	}

	public Map map() {
		return map;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return map.dispatchTouchEvent(event);
	}
}
