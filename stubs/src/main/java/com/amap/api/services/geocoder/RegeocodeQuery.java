/* Stand-in for the AMap search SDK's RegeocodeQuery: the point to look up. */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

	private final LatLonPoint mPoint;

	/** radius and latLonType matter only to a map server. */
	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		mPoint = point;
	}

	LatLonPoint getPoint() {
		return mPoint;
	}
}
