/*
 * Checks application start-up through Device.restartWith, whose arguments pair each key with its
 * value. With stored values, the one App returned must be the one reachable through both
 * DriverApplication and App, with the login copied into app.entity and App.localUrl. With nothing
 * stored, the name and URL must be empty strings and the city code null.
 */
package cn.elvero.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import cn.elvero.App;
import cn.elvero.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DriverApplicationTest {

    @Test
    public void startUpRestoresTheStoredLoginIntoTheOneLoginState() {
        App app = Device.restartWith("localurl", "http://127.0.0.1:8090/pinche/", "name", "张师傅",
                "driverid", "1001", "carid", "1", "platenum", "京A10001", "citycode", "010",
                "account", "13800000001", "password", "123456");
        // assertSame rather than assertEquals, because both accessors must hand back the very
        // object restartWith returned.
        assertSame(app, DriverApplication.getInstance());
        assertSame(app, App.getInstance());
        // The stored strings "1001" and "1" must come back as numbers: an int compared with a
        // String would fail the assertion.
        assertEquals(1001, app.entity.getDriverid());
        assertEquals(1, app.entity.getCarid());
        assertEquals("京A10001", app.entity.getPlatenum());
        assertEquals("010", app.entity.getCitycode());
        assertEquals("13800000001", app.entity.getAccount());
        assertEquals("http://127.0.0.1:8090/pinche/", App.localUrl);
    }

    @Test
    public void startUpWithNothingStoredLeavesNoLogin() {
        App app = Device.restartWith();
        assertEquals("", app.entity.getName());
        assertEquals("", App.localUrl);
        assertEquals(null, app.entity.getCitycode());
    }
}
