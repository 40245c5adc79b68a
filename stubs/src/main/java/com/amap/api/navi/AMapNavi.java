/* Stand-in for the AMap navigation SDK's AMapNavi: only GPS fixes, taken from the platform LocationManager. */
package com.amap.api.navi;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviLatLng;

public class AMapNavi {

	private static AMapNavi sInstance;

	private final Context mContext;
	private final LocationManager mLocationManager;
	private AMapNaviListener mListener;

	private final LocationListener mGpsListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			if (mListener != null) {
				mListener.onLocationChange(new AMapNaviLocation(
						new NaviLatLng(location.getLatitude(), location.getLongitude())));
			}
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		// Provider switches are dropped here, so onGpsOpenStatus never fires as it does in the
		// AMap SDK.
		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

	private AMapNavi(Context context) {
		mContext = context.getApplicationContext();
		mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
	}

	/** One instance per application (a new process under tests gets its own). */
	public static synchronized AMapNavi getInstance(Context context) {
		if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
			sInstance = new AMapNavi(context);
		}
		return sInstance;
	}

	public void startGPS() {
		try {
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, mGpsListener,
					Looper.getMainLooper());
		} catch (SecurityException e) {
			// no location permission
		} catch (IllegalArgumentException e) {
			// no GPS on this device
		}
	}

	public void setAMapNaviListener(AMapNaviListener listener) {
		mListener = listener;
	}

	public void destroy() {
		mLocationManager.removeUpdates(mGpsListener);
		mListener = null;
		synchronized (AMapNavi.class) {
			sInstance = null;
		}
	}
}
