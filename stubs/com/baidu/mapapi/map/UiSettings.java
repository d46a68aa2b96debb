/*
 * Stand-in for Baidu's UiSettings: which gestures MapView answers. This map has no
 * rotation, tilt or compass, so those settings are only kept.
 */
package com.baidu.mapapi.map;

public class UiSettings {
	boolean zoom = true;
	boolean scroll = true;
	boolean rotate = true;
	boolean overlook = true;
	boolean compass = true;

	public void setZoomGesturesEnabled(boolean enabled) {
		zoom = enabled;
	}

	public void setScrollGesturesEnabled(boolean enabled) {
		scroll = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotate = enabled;
	}

	public void setOverlookingGesturesEnabled(boolean enabled) {
		overlook = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compass = enabled;
	}

	public void setAllGesturesEnabled(boolean enabled) {
		zoom = scroll = rotate = overlook = enabled;
	}
}
