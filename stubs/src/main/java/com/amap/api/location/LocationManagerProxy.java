/* Stand-in for the AMap location SDK's LocationManagerProxy: takes fixes from the platform LocationManager. */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

	private final LocationManager mLocationManager;
	private final Map<AMapLocationListener, LocationListener> mListeners = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/** minTime < 0 asks for a single fix: the listener is removed after its first fix. */
	public void requestLocationData(String provider, final long minTime, float minDistance, final AMapLocationListener listener) {
		removeUpdates(listener);
		LocationListener wrapper = new LocationListener() {
			public void onLocationChanged(Location location) {
				if (minTime < 0) {
					removeUpdates(listener);
				}
				listener.onLocationChanged(new AMapLocation(location));
			}

			public void onStatusChanged(String p, int status, Bundle extras) {
				listener.onStatusChanged(p, status, extras);
			}

			public void onProviderEnabled(String p) {
				listener.onProviderEnabled(p);
			}

			public void onProviderDisabled(String p) {
				listener.onProviderDisabled(p);
			}
		};
		mListeners.put(listener, wrapper);
		long time = minTime < 0 ? 0 : minTime;
		// Unlike the AMap SDK, whose "lbs" provider locates through its own network service, this
		// stub always asks the platform GPS provider and adds the platform network provider only
		// when that provider is enabled.
		request(LocationManager.GPS_PROVIDER, time, minDistance, wrapper);
		if ("lbs".equals(provider) && isEnabled(LocationManager.NETWORK_PROVIDER)) {
			request(LocationManager.NETWORK_PROVIDER, time, minDistance, wrapper);
		}
	}

	/** GPS fixes are always asked for; the platform decides what it can give. */
	public void setGpsEnable(boolean enable) {
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener wrapper = mListeners.remove(listener);
		if (wrapper != null) {
			mLocationManager.removeUpdates(wrapper);
		}
	}

	public void destory() {
		for (LocationListener wrapper : mListeners.values()) {
			mLocationManager.removeUpdates(wrapper);
		}
		mListeners.clear();
	}

	private void request(String provider, long minTime, float minDistance, LocationListener wrapper) {
		try {
			mLocationManager.requestLocationUpdates(provider, minTime, minDistance, wrapper, Looper.getMainLooper());
		} catch (SecurityException e) {
			// no location permission
		} catch (IllegalArgumentException e) {
			// no such provider on this device
		}
	}

	private boolean isEnabled(String provider) {
		try {
			return mLocationManager.isProviderEnabled(provider);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
