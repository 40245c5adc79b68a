/*
 * Starts and stops AMap location updates for a LocationCallback through LocationManagerProxy. stop
 * must be given the same callback object that start was given.
 */
package com.velvono.dzbase.location;

import android.content.Context;

import com.amap.api.location.LocationManagerProxy;

/**
 * 高德定位请求
 */
public class LocationRequester {

	private LocationManagerProxy locationManager;

	public LocationRequester(Context context) {
		locationManager = LocationManagerProxy.getInstance(context);
	}

	/**
	 * 开始定位：至少间隔minSeconds秒、移动minMeters米回调一次
	 */
	public void start(LocationCallback callback, int minSeconds, int minMeters) {
		// Seconds become milliseconds as a long, so 10 gives 10000.
		locationManager.requestLocationData("lbs", minSeconds * 1000L, minMeters, callback);
	}

	public void stop(LocationCallback callback) {
		locationManager.removeUpdates(callback);
	}
}
