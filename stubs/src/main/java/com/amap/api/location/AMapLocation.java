/* Stand-in for the AMap location SDK's AMapLocation: a platform Location with an error code. */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private final AMapException mException = new AMapException(0);

	public AMapLocation(Location location) {
		super(location);
	}

	public AMapException getAMapException() {
		return mException;
	}
}
