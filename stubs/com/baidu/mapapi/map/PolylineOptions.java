/*
 * Stand-in for Baidu's PolylineOptions: the points of a line. Nothing is drawn here, so
 * width, dashes and colours are not kept.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class PolylineOptions extends OverlayOptions {
	List<LatLng> points;

	public PolylineOptions width(int width) {
		return this;
	}

	public PolylineOptions points(List<LatLng> points) {
		this.points = points;
		return this;
	}

	public PolylineOptions dottedLine(boolean dotted) {
		return this;
	}

	public PolylineOptions colorsValues(List<Integer> colors) {
		return this;
	}

	@Override
	Overlay newOverlay() {
		return new Polyline(this);
	}
}
