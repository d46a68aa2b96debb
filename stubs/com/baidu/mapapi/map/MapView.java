/*
 * Stand-in for Baidu's MapView: a plain stand-in of the map renderer. It draws no map; it
 * holds the BaiduMap that keeps what the app puts on the map, and shows the info window's
 * image, whose tap goes to that window's listener.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);
	private final ImageView infoView;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		infoView = new ImageView(context);
		infoView.setVisibility(GONE);
		infoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.getInfoWindow().getListener().onInfoWindowClick();
			}
		});
		addView(infoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public BaiduMap getMap() {
		return map;
	}

	/** There is no scale bar or zoom control to show. */
	public void showScaleControl(boolean show) {
	}

	public void showZoomControls(boolean show) {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}

	/** Shows the info window's image, or hides it for null. */
	void showInfoWindow(InfoWindow info) {
		infoView.setVisibility(info == null ? GONE : VISIBLE);
		infoView.setImageBitmap(info == null ? null : info.getBitmapDescriptor().getBitmap());
	}
}
