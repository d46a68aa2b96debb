/*
 * Stand-in for Baidu's MapStatusUpdate: a change of centre and/or zoom.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	private final MapStatus change;

	MapStatusUpdate(LatLng target, float zoom) {
		change = new MapStatus(target, zoom);
	}

	/** The status after this change; parts it leaves unset are kept. */
	MapStatus apply(MapStatus now) {
		return new MapStatus(change.target != null ? change.target : now.target, Float.isNaN(change.zoom) ? now.zoom : change.zoom);
	}
}
