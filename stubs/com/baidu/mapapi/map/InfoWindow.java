/*
 * Stand-in for Baidu's InfoWindow: an image shown at a point, whose listener hears taps on
 * it. The y offset is not kept, as nothing here draws it.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
	private final BitmapDescriptor bitmap;
	private final LatLng position;
	private final OnInfoWindowClickListener listener;

	public InfoWindow(BitmapDescriptor bitmap, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
		this.bitmap = bitmap;
		this.position = position;
		this.listener = listener;
	}

	public BitmapDescriptor getBitmapDescriptor() {
		return bitmap;
	}

	public LatLng getPosition() {
		return position;
	}

	public OnInfoWindowClickListener getListener() {
		return listener;
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}
}
