/*
 * Stand-in for Baidu's PolylineOptions.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class PolylineOptions extends OverlayOptions {
	int width = 5;
	List<LatLng> points;
	boolean dotted;
	List<Integer> colors;

	public PolylineOptions width(int width) {
		this.width = width;
		return this;
	}

	public PolylineOptions points(List<LatLng> points) {
		this.points = points;
		return this;
	}

	public PolylineOptions dottedLine(boolean dotted) {
		this.dotted = dotted;
		return this;
	}

	/** One colour a segment; the last one goes on for the segments after. */
	public PolylineOptions colorsValues(List<Integer> colors) {
		this.colors = colors;
		return this;
	}

	@Override
	Overlay newOverlay() {
		return new Polyline(this);
	}
}
