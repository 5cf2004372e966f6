package jp.co.belralor.android.maps.map;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.tile.loader.source.AbstractTileSource;

public class CopyrightView {

	private TextView textView;

	public CopyrightView(MapView mapView) {
		textView = new TextView(mapView.getContext());
		textView.setTextSize(10); // sp
		textView.setTextColor(0xAA000000);
		textView.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		mapView.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}

	public void updateCopyright(AbstractTileSource tileSource) {
		textView.setText(tileSource.getCopyright());
	}
}
