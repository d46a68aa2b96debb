/*
 * Stand-in for Baidu's Overlay: something BaiduMap keeps and MapView draws.
 */
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Canvas;

public abstract class Overlay {
	int zIndex;

	abstract void draw(Canvas canvas, BaiduMap map, Resources res);
}
