/*
 * Stand-in for Baidu's CoordinateConverter. The stand-in map and location client share
 * one coordinate system, so convert() gives back the point as set.
 */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {
	private LatLng point;

	public CoordinateConverter from(CoordType type) {
		return this;
	}

	public CoordinateConverter coord(LatLng point) {
		this.point = point;
		return this;
	}

	public LatLng convert() {
		return point;
	}

	public enum CoordType {
		COMMON
	}
}
