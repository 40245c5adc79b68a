/*
 * Tracks the distance travelled from navigation GPS fixes and reports the running total to one
 * registered listener. onCreate resets the static total and last point, starts GPS and registers
 * the service as the navigation listener. Each fix in onLocationChange then adds the straight-line
 * distance from the previous point and sends out the new total. Only onLocationChange does any
 * work; the other navigation callbacks are empty. onBind returns null, so the service is only
 * started, and setDistanceListener is the static way to receive updates.
 */
package cn.elvero.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;

public class AMapLocationService extends Service implements AMapNaviListener {

    private AMapNavi navi;
    /**
     * callback, totalDistance and lastLocation are static. They are shared across service
     * instances; onCreate starts each trip from zero.
     */
    private static DistanceListener callback;
    private static double totalDistance;
    private static LatLng lastLocation = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Clearing both statics here means a restarted service counts from zero. Its first new fix
        // only sets the starting point and is never joined to a point from an earlier trip.
        totalDistance = 0;
        lastLocation = null;
        navi = AMapNavi.getInstance(this);
        // GPS is started and the listener is set only when a navigation instance is returned.
        if (navi != null) {
            navi.startGPS();
            navi.setAMapNaviListener(this);
        }
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        navi.destroy();
        super.onDestroy();
    }


    /**
     * This replaces any earlier listener, so only one listener receives totals at a time.
     */
    public static void setDistanceListener(DistanceListener callback) {
        AMapLocationService.callback = callback;
    }

    @Override
    public void onInitNaviFailure() {
    }

    @Override
    public void onGetNavigationText(int type, String text) {
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
        LatLng latLng = new LatLng(location.getCoord().getLatitude(), location.getCoord().getLongitude());
        // The first fix only records the starting point; nothing is added or reported.
        if (null == lastLocation) {
            lastLocation = latLng;
        } else {
            // 经度或纬度未变化时不累计距离
            if (lastLocation.latitude == latLng.latitude ||
                    lastLocation.longitude == latLng.longitude) {
                // A fix that matches the last point in latitude or in longitude is dropped
                // entirely. lastLocation does not move, so the next fix is measured from the older
                // point.
                return;
            }
            // Each step's meters are added with their fraction. For example, 0 + 12.7 gives 12.7,
            // then 12.7 + 3.6 gives 16.3.
            totalDistance += AMapUtils.calculateLineDistance(lastLocation, latLng);
            lastLocation = latLng;
            // setDistanceListener must already have been called by the second distinct fix. The total is
            // sent as a decimal string of meters.
            callback.onDistanceChanged("" + totalDistance);
        }
    }

    @Override
    public void onArrivedWayPoint(int wayID) {
    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviinfo) {
    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {
    }

    @Override
    public void onStartNavi(int type) {
    }

    @Override
    public void onTrafficStatusUpdate() {
    }

    @Override
    public void onEndEmulatorNavi() {
    }

    @Override
    public void onArriveDestination() {
    }

    @Override
    public void onCalculateRouteSuccess() {
    }

    @Override
    public void onCalculateRouteFailure(int errorInfo) {
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
    }

    @Override
    public void onReCalculateRouteForYaw() {
    }

    @Override
    public void onInitNaviSuccess() {
    }

    public interface DistanceListener {
        void onDistanceChanged(String total);
    }
}
