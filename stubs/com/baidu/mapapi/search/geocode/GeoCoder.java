/*
 * Stand-in for Baidu's GeoCoder: hands reverse geocoding on to android.location.Geocoder
 * on a background thread, and delivers the result on the main thread. It needs the
 * context given to SDKInitializer.initialize; without it, or without a platform
 * geocoder, or when that finds nothing, the result is RESULT_NOT_FOUND.
 */
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.List;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void reverseGeoCode(final ReverseGeoCodeOption option) {
		final Context context = SDKInitializer.getContext();
		Thread thread = new Thread(() -> {
			String address = null;
			if (context != null && Geocoder.isPresent()) {
				try {
					List<Address> found = new Geocoder(context).getFromLocation(option.location.latitude, option.location.longitude, 1);
					if (found != null && !found.isEmpty()) {
						StringBuilder text = new StringBuilder();
						for (int i = 0; i <= found.get(0).getMaxAddressLineIndex(); i++) {
							text.append(found.get(0).getAddressLine(i));
						}
						address = text.length() > 0 ? text.toString() : null;
					}
				} catch (IOException e) {
					// the platform geocoder could not be reached: nothing found
				}
			}
			final ReverseGeoCodeResult result = new ReverseGeoCodeResult(address == null ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR, address);
			new Handler(Looper.getMainLooper()).post(() -> {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			});
		}, "GeoCoder");
		thread.setDaemon(true);
		thread.start();
	}
}
