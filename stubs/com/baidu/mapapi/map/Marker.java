/*
 * Stand-in for Baidu's Marker: its icon drawn with the bottom centre on its point.
 */
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	private final MarkerOptions options;

	Marker(MarkerOptions options) {
		this.options = options;
		zIndex = options.zIndex;
	}

	public LatLng getPosition() {
		return options.position;
	}

	@Override
	void draw(Canvas canvas, BaiduMap map, Resources res) {
		if (options.icon != null && options.position != null) {
			Bitmap b = options.icon.getBitmap(res);
			float[] p = map.toScreen(options.position);
			canvas.drawBitmap(b, p[0] - b.getWidth() / 2f, p[1] - b.getHeight(), null);
		}
	}
}
