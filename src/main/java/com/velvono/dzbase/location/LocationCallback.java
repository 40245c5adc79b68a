/*
 * Turns AMap location updates into a simpler callback of three strings, passing on only fixes
 * whose error code is 0. The time given is the device clock when the update arrives, not a time
 * read from the fix. The plain Android listener methods are left empty, so only AMap updates reach
 * subclasses.
 */
package com.velvono.dzbase.location;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 定位回调：定位成功时给出纬度、经度和定位时间(yyyy-MM-dd HH:mm:ss)
 */
public abstract class LocationCallback implements AMapLocationListener {

	private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public abstract void onLocationChanged(String lat, String lng, String time);

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null && location.getAMapException().getErrorCode() == 0) {
			onLocationChanged(Double.toString(location.getLatitude()), Double.toString(location.getLongitude()),
					timeFormat.format(new Date()));
		}
	}

	@Override
	public void onLocationChanged(Location location) {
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
}
