/*
 * On each alarm broadcast, asks for a network-based location fix. When a fix arrives without error
 * while a car is assigned, it uploads the car id, driver id, coordinates and a local timestamp.
 * onReceive lazily creates the location manager, the application reference and the uploader, then
 * registers this object as the listener. onLocationChanged(AMapLocation) does the upload, and the
 * plain Android location callbacks are empty.
 */
package cn.elvero.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import cn.elvero.application.DriverApplication;
import cn.elvero.http.LocationHttp;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.lidroid.xutils.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AlarmReceiver extends BroadcastReceiver implements AMapLocationListener {

    private LocationManagerProxy locationManager = null;
    private LocationHttp uploader = null;
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private DriverApplication application = null;
    private String longitude;
    private String latitude;

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.d("alarm显示");
        if (null == locationManager) {
            locationManager = LocationManagerProxy.getInstance(context);

        }
        if (null == application) {
            application = (DriverApplication) context.getApplicationContext();
        }
        if (null == uploader) {
            uploader = new LocationHttp(null);
        }
        // The application and the uploader are set before this request is made, because the fix
        // callback uses both of them.
        locationManager.requestLocationData("lbs", -1, 100, this);
        locationManager.setGpsEnable(false);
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

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        if (aLocation != null) {
            int code = aLocation.getAMapException().getErrorCode();
            // Error code 0 is the success case. With a carid of 0 or less nothing is uploaded, so
            // fixes are thrown away while no car is set.
            if (code == 0 && application.entity.getCarid() > 0) {
                latitude = Double.toString(aLocation.getLatitude());
                longitude = Double.toString(aLocation.getLongitude());
                Date date = new Date();
                // The timestamp is the device's local time when the fix arrives, formatted as
                // yyyy-MM-dd HH:mm:ss on a 24-hour clock.
                String systemTime = timeFormat.format(date);
                LogUtils.d("用alarm上传坐标");
                uploader.location(application.entity.getCarid(), application.entity.getDriverid(), latitude, longitude, systemTime);
            }
        }
    }
}
