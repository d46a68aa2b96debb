/*
 * Stand-in for Baidu's LocationClient: a plain stand-in of the location device. start()
 * asks Android's LocationManager for updates from GPS (when the option opens it) and
 * from the network provider, each where present, on the main looper, and hands each
 * fix to the listeners; stop() ends them. Without location permission no fix comes.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			for (BDLocationListener l : listeners) {
				l.onReceiveLocation(new BDLocation(location));
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		List<String> present = manager.getAllProviders();
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			if (present.contains(provider) && (option.openGps || !provider.equals(LocationManager.GPS_PROVIDER))) {
				try {
					manager.requestLocationUpdates(provider, option.scanSpan, 0, updates, Looper.getMainLooper());
				} catch (SecurityException e) {
					// no location permission: no fixes
				}
			}
		}
	}

	/** Ends the updates start() asked for. */
	public void stop() {
		((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(updates);
	}
}
