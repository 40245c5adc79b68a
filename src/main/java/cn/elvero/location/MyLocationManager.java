/*
 * Thin wrapper around the system LocationManager, limited to the GPS provider.
 * requestLocationUpdates only records the interval, distance and both listeners; startLocate or
 * startProvider registers them with the system, and stopProvider or stopLocate removes them. After
 * stopLocate the system manager reference is null, so the instance must not be used again.
 */
package cn.elvero.location;

import android.content.Context;
import android.location.GpsStatus;
import android.location.LocationListener;
import android.location.LocationManager;

public class MyLocationManager {

    public static int AN_LOCATION_GPS =  1;
    public static int AN_LOCATION_CELL = 2;
    
    private LocationManager mLocationManager;      //自身定位方法管理类
    private LocationListener mLocationListener;     //自身定位的listener
    private android.location.GpsStatus.Listener mStatusListener; //自身定位状态的listener
    
    /**
     * Update interval in milliseconds; replaced by the value given to requestLocationUpdates
     * before any start call.
     */
    private long inteval = 10000;
    private float distance = 0;
    
    public  MyLocationManager(Context context,int locationType) {
        super();
        
        mLocationManager =
                (LocationManager) context.getSystemService (Context.LOCATION_SERVICE);
        
        // Sends the GPS provider the extra command "force_xtra_injection" with no extras, once per
        // instance.
        mLocationManager.sendExtraCommand(LocationManager.GPS_PROVIDER, "force_xtra_injection", null);
               
        mLocationListener = null;
    }
 
    public void requestLocationUpdates (long minTime, float minDistance,
               LocationListener listener, GpsStatus.Listener statusListener)
    {
        mLocationListener = listener;
        inteval = minTime;
        distance = minDistance;
        this.mStatusListener = statusListener;
    }
 
    public void startLocate () {
        mLocationManager.requestLocationUpdates (LocationManager.GPS_PROVIDER,
              inteval, distance, mLocationListener);
        mLocationManager.addGpsStatusListener (mStatusListener);
    }
    
    public boolean isProviderEnabled (int provideFlag) {
        boolean isEnable = false;
        // Bit test on the flag, e.g. 3 includes the GPS bit and checks the provider, while 2 alone
        // returns false.
        if ((AN_LOCATION_GPS & provideFlag) == AN_LOCATION_GPS) { 
            isEnable = mLocationManager.isProviderEnabled (LocationManager.GPS_PROVIDER);
        } 
        return isEnable;
    } 

    public void stopLocate () {
        mLocationManager.removeUpdates (mLocationListener);     
        mLocationManager.removeGpsStatusListener (mStatusListener);    
        // Nulling the references ends this instance's use; later calls would dereference null.
        mLocationManager = null;
        mLocationListener = null;
        mStatusListener = null;
    }
   
    public void startProvider (int flag) {  
         mLocationManager.requestLocationUpdates (LocationManager.GPS_PROVIDER,
                                       inteval, distance, mLocationListener);
         mLocationManager.addGpsStatusListener (mStatusListener);  
    }

    public void stopProvider (int flag) {
        // Only a flag with the GPS bit removes anything; 2 alone leaves registrations in place.
        if ((AN_LOCATION_GPS & flag) == AN_LOCATION_GPS)
        { 
            mLocationManager.removeUpdates (mLocationListener);
            mLocationManager.removeGpsStatusListener (mStatusListener);
        }
    } 
    
    public boolean isProviderEnabled () {
        return mLocationManager.isProviderEnabled (LocationManager.GPS_PROVIDER);
    } 
}
