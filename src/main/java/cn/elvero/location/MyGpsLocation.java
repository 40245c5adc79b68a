/*
 * Tracks the device's GPS fix through MyLocationManager and reports changes as local broadcasts: a
 * usable fix, GPS being disabled, and each GPS status event with a fresh satellite count. The
 * constructor only hands this listener and the status listener to the manager; updates begin with
 * startLocate or startGpsLocate. stopLocate releases the manager, after which the start calls only
 * set flags and isProviderEnabled returns false. The latest Location is kept in mLocation for the
 * getters.
 */
package cn.elvero.location;

import android.content.Context;
import android.content.Intent;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Iterator;

public class MyGpsLocation implements LocationListener { 

    
    public static final String INTENAL_ACTION_LOCATION_OK = "sub.autonavi.location.ok";
    public static final String INTENAL_ACTION_LOCATION_FAIL = "sub.autonavi.location.fail";
    public static final String INTENAL_ACTION_LOCATION_GPS_FAIL = "sub.autonavi.location.gps.fail";
    public static final String INTENAL_ACTION_LOCATION_GPS_SATELLITE = "sub.autonavi.location.gps.statellite";
    
    public Context mContext; 
    MyLocationManager mLocationManager;
    public Location mLocation;
    /**
     * Update interval in milliseconds, paired with a zero minimum distance, so updates are
     * requested about once a second even when stationary.
     */
    long inteval = 1000;
    float distance = 0;
    
    public boolean mGpsOpened = false;
    public boolean bGpsValid = false;
    private boolean bCheckGps = true;
    private int satelliteNumbers = 0;

    public MyGpsLocation(Context activity) { 
        mContext = activity;
        mLocationManager = new MyLocationManager(mContext,MyLocationManager.AN_LOCATION_GPS);
        // Only stores the interval, distance and listeners inside the manager; registration with
        // the system happens in startLocate.
        mLocationManager.requestLocationUpdates(inteval, distance, this,statusListener);
    }   
    
    public void startLocate () { 
        if (mLocationManager != null) {
            mLocationManager.startLocate();
        }
        mGpsOpened = true;
        bCheckGps = true;
    } 
 
    public void stopLocate () { 
        if (mLocationManager != null) {
            mLocationManager.stopLocate();
            // The reference is dropped because the manager cannot be reused after its own
            // stopLocate.
            mLocationManager = null;
        }
    } 
    
    public void startGpsLocate()
    {
        if (mLocationManager != null) {
            mLocationManager.startProvider(MyLocationManager.AN_LOCATION_GPS);
        }
        mGpsOpened = true;
        bCheckGps = true;
    } 
    
    public void stopGpsLocate()
    {
        if (mLocationManager != null) {
            mLocationManager.stopProvider(MyLocationManager.AN_LOCATION_GPS);
        }
        bCheckGps = false;
        mGpsOpened = false;
    }
    
    @Override
    public void onLocationChanged(Location location) { 
        // Every location is stored, but only a GPS fix with non-zero latitude and longitude
        // triggers the OK broadcast; a fix at latitude 0 counts as unusable.
        mLocation = location;   
        if(mLocation != null && mContext != null &&
           mLocation.getProvider().equals(LocationManager.GPS_PROVIDER)) {
            if (location.getLatitude() != 0 && location.getLongitude() != 0) {
                Intent i = new Intent (INTENAL_ACTION_LOCATION_OK);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
            }
        }
    } 
    
    private void onGpsDisabled() {
        // Broadcasts GPS_FAIL only on the change from valid to invalid, so repeated disables send
        // one broadcast until bGpsValid is set again.
        if(bGpsValid)
        {
            bGpsValid = false;
        if(mContext != null) {
            Intent i = new Intent (INTENAL_ACTION_LOCATION_GPS_FAIL);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
        }
        }
    }
    
    @Override
    public void onProviderDisabled(String provider) {
        // Compared with the literal "gps", the value of LocationManager.GPS_PROVIDER.
        if(provider.equals("gps")){
            onGpsDisabled();
        }
    }
    
    @Override
    public void onProviderEnabled(String provider) {
    } 
    
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
     
    }
    
    public double getLatestAccuracy()
    {
        // Returns 0 with no fix and also for a GPS fix; only fixes from other providers report
        // their accuracy.
        if (mLocation == null) {
            return 0;
        }
        
        if (mLocation.getProvider().equals(LocationManager.GPS_PROVIDER)) {
            return 0;
        } 
        return Math.abs(mLocation.getAccuracy());
    }
  
    public GeoPoint getLatestLocation()
    {
        if (mLocation == null) {
            return null;
        }
        return new GeoPoint(mLocation.getLatitude(),
                            mLocation.getLongitude());
    }
    
    public boolean isGpsLocation()
    {
        if (mLocation != null) {
            return mLocation.getProvider().equals(LocationManager.GPS_PROVIDER);
        }
        return false;
    }
    
    public boolean isProviderEnabled()
    {
        if(mLocationManager != null)
        {
            return mLocationManager.isProviderEnabled();
        }
        return false;
    }
    
    private final GpsStatus.Listener statusListener = new GpsStatus.Listener() {

        @Override
        public void onGpsStatusChanged(int event) {
            
                // Runs on every status event and asks the system service for a new GpsStatus each
                // time, since null is passed instead of a reused object.
                LocationManager locMgr =
                    (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
                GpsStatus gpsStatus = locMgr.getGpsStatus(null);
                buildSatelliteNumbers(event,gpsStatus);
       }
    };
    
    void buildSatelliteNumbers(int event, GpsStatus gpsStatus) {
        
        // Reset first, so every event other than SATELLITE_STATUS reports 0 satellites.
        satelliteNumbers = 0;
        
        switch (event) {

            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
            {

                if (gpsStatus != null) {
                    int maxSatellites = gpsStatus.getMaxSatellites();
                    Iterator<GpsSatellite> it = gpsStatus.getSatellites().iterator();

                    // Counts the satellites the status lists, capped at getMaxSatellites; e.g. 14
                    // listed with a cap of 20 gives 14.
                    while (it.hasNext() && satelliteNumbers < maxSatellites) {
                        satelliteNumbers++;
                        it.next();
                    }
                }
            }
                break;
        }
        
        // The broadcast goes out for every event and carries no count; receivers read it through
        // getSatelliteNumbers.
        Intent i = new Intent(INTENAL_ACTION_LOCATION_GPS_SATELLITE);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);

    }
    
    public int getSatelliteNumbers(){
        return satelliteNumbers;
    }
}
