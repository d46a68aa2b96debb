/*
 * Stand-in for Baidu's BitmapDescriptor: an image for a marker or info window, either
 * a drawable resource (drawn when first needed) or a bitmap taken from a view.
 */
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class BitmapDescriptor {
	private final int resId;
	private Bitmap bitmap;

	BitmapDescriptor(int resId, Bitmap bitmap) {
		this.resId = resId;
		this.bitmap = bitmap;
	}

	/** The image, or null for a resource not drawn yet. */
	public Bitmap getBitmap() {
		return bitmap;
	}

	Bitmap getBitmap(Resources res) {
		if (bitmap == null) {
			Drawable d = res.getDrawable(resId);
			int w = Math.max(1, d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 32);
			int h = Math.max(1, d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 32);
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			d.setBounds(0, 0, w, h);
			d.draw(new Canvas(bitmap));
		}
		return bitmap;
	}
}
