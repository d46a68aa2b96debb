/*
 * Stand-in for Baidu's Polyline: line segments through its points.
 */
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Polyline extends Overlay {
	private final PolylineOptions options;

	Polyline(PolylineOptions options) {
		this.options = options;
	}

	public List<LatLng> getPoints() {
		return options.points;
	}

	@Override
	void draw(Canvas canvas, BaiduMap map, Resources res) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(options.width);
		paint.setStrokeCap(Paint.Cap.ROUND);
		if (options.dotted) {
			paint.setPathEffect(new DashPathEffect(new float[] { options.width * 2, options.width * 2 }, 0));
		}
		List<Integer> colors = options.colors;
		for (int i = 0; options.points != null && i + 1 < options.points.size(); i++) {
			paint.setColor(colors == null || colors.isEmpty() ? 0xFF000000 : colors.get(Math.min(i, colors.size() - 1)));
			float[] a = map.toScreen(options.points.get(i));
			float[] b = map.toScreen(options.points.get(i + 1));
			canvas.drawLine(a[0], a[1], b[0], b[1], paint);
		}
	}
}
