/*
 * Stand-in for the device's LocationManager as an app targeting SDK 19 sees it: Android keeps the
 * GpsStatus listener API for such apps, while Robolectric's shadow refuses it on SDK 31+.
 * Registered for every run in robolectric.properties.
 */
package cn.elvero;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

@Implements(LocationManager.class)
public class DeviceLocationManager extends ShadowLocationManager {

    @Implementation
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        return true;
    }

    @Implementation
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
    }
}
