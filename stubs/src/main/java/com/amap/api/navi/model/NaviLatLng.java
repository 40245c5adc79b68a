/* Stand-in for the AMap navigation SDK's NaviLatLng: a latitude/longitude pair. */
package com.amap.api.navi.model;

public class NaviLatLng {

	private final double mLatitude;
	private final double mLongitude;

	public NaviLatLng(double latitude, double longitude) {
		mLatitude = latitude;
		mLongitude = longitude;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}
}
