/*
 * Stand-in for Baidu's BitmapDescriptor: an image for a marker or info window, a drawable
 * resource or a bitmap taken from a view.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {
	private final Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** The image taken from a view, or null for a resource. */
	public Bitmap getBitmap() {
		return bitmap;
	}
}
