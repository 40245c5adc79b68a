/*
 * Checks where the splash screen routes after its two-second delay, and that it records the push
 * alias, with stored preferences set through Device.restartWith for each case.
 */
package cn.elvero.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.elvero.Device;
import cn.elvero.util.Constants;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /**
     * Idles 2000 fake milliseconds for the splash delay, checks that the launch screen has
     * finished itself, and returns the class it started.
     */
    private String routeAfterSplash() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(true, launch.isFinishing());
        return next.getComponent().getClassName();
    }

    @Test
    public void routesByTheStoredCityAndDriver() {
        // No stored URL leads to city choice, a URL alone leads to login, and a URL with name and
        // driver id leads to the main screen.
        Device.restartWith();
        assertEquals(ChooseCityActivity.class.getName(), routeAfterSplash());

        Device.restartWith("localurl", "http://127.0.0.1:8090/pinche/");
        assertEquals(NewLoginActivity.class.getName(), routeAfterSplash());

        Device.restartWith("localurl", "http://127.0.0.1:8090/pinche/", "name", "张师傅", "driverid", "1001");
        assertEquals(MainActivity.class.getName(), routeAfterSplash());
    }

    @Test
    public void setsThePushAliasOnceForAStoredDriver() {
        LaunchActivity launch;
        // With a driver id stored, the alias preference reads success once the main looper has
        // idled.
        Device.restartWith("localurl", "http://127.0.0.1:8090/pinche/", "driverid", "1001");
        launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("success", Constants.getSharedPreferences(launch, "alias", ""));
    }
}
