/* Stand-in for the AMap navigation SDK's AMapNaviLocation: a position fix. */
package com.amap.api.navi.model;

public class AMapNaviLocation {

	private final NaviLatLng mCoord;

	public AMapNaviLocation(NaviLatLng coord) {
		mCoord = coord;
	}

	public NaviLatLng getCoord() {
		return mCoord;
	}
}
