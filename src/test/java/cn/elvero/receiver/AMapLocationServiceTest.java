/*
 * Feeds GPS fixes into AMapLocationService through Robolectric's shadow LocationManager and
 * collects the totals the service reports to its static DistanceListener. Two service lifetimes
 * run in one process. The test checks that the second trip's total starts afresh and keeps
 * fractions of a meter, comparing it with AMapUtils' straight-line distance.
 */
package cn.elvero.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class AMapLocationServiceTest {
    /**
     * Every total reported across both trips, in order; only the last one is asserted.
     */
    private final List<String> totals = new ArrayList<String>();

    private static void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location);
        // Advances the main looper by two seconds so the posted location callback runs before the
        // next fix arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void eachTripCountsOnlyItsOwnStepsWithTheirFractionsOfAMeter() {
        AMapLocationService.setDistanceListener(new AMapLocationService.DistanceListener() {
            public void onDistanceChanged(String total) {
                totals.add(total);
            }
        });
        ServiceController<AMapLocationService> trip = Robolectric.buildService(AMapLocationService.class).create();
        // The first trip moves 0.03° in each direction, several kilometres in all; none of that
        // may carry into the second trip.
        fix(39.9000, 116.4000);
        fix(39.9300, 116.4300);
        trip.destroy();

        // the next trip in the same process: ten steps of about 1.4 m
        trip = Robolectric.buildService(AMapLocationService.class).create();
        // Eleven fixes give ten steps of 0.00001° each way, about 1.4 m each. Their sum, about 14
        // m, must match the single straight line from the first fix to the last within 5 cm.
        // Rounding each step to 1 m would give 10 m and fail, and so would a total kept from the
        // first trip.
        for (int i = 0; i <= 10; i++) {
            fix(40.0 + i * 0.00001, 116.5 + i * 0.00001);
        }
        trip.destroy();
        float driven = AMapUtils.calculateLineDistance(new LatLng(40.0, 116.5), new LatLng(40.0001, 116.5001));
        // The listener gets the total as text, so it is parsed before the comparison.
        assertEquals(driven, Double.parseDouble(totals.get(totals.size() - 1)), 0.05);
    }
}
