/*
 * Robolectric tests of the login screen against a BackendServer started for each test. They cover
 * fetching the plate for an account, and a successful login that stores the driver's session and
 * details and later the price strategy. They also cover the order of the field checks with their
 * toasts, the refusal of a wrong password or unknown account, and prefilling a saved driver
 * together with the GPS prompt and the way back to city choice. setUp replaces the static price
 * strategy entity that the login fills and the first test reads.
 */
package cn.elvero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;
import cn.elvero.App;
import cn.elvero.Device;
import cn.elvero.R;
import cn.elvero.Wait;
import cn.elvero.entity.PriceStrategyEntity;
import cn.elvero.util.Constants;
import cn.elvero.util.FareCalculator;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewLoginActivityTest {
    private BackendServer server;
    private String url;

    @Before
    public void setUp() {
        server = BackendServer.start(0);
        url = "http://127.0.0.1:" + server.getPort() + "/pinche/";
        // priceStrategy is static, so each test starts from an empty entity instead of one filled
        // by an earlier login.
        NewLoginActivity.priceStrategy = new PriceStrategyEntity();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void waitForPlate(final TextView plate, final String text) {
        // Polls because the plate text is set after the server's reply.
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return text.equals(plate.getText().toString());
            }
        });
    }

    @Test
    public void logsInWithThePlateOfTheAccountAndStoresLoginAndPriceStrategy() {
        // Only the server URL is stored, so the screen opens with no saved driver.
        final App app = Device.restartWith("localurl", url);
        NewLoginActivity activity = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_account)).setText("1001");
        // The refresh button asks the server for the plate of account 1001.
        activity.findViewById(R.id.btn_refresh_plate).performClick();
        waitForPlate((TextView) activity.findViewById(R.id.et_plate_number), "京B12345");

        ((EditText) activity.findViewById(R.id.et_password)).setText("123456");
        activity.findViewById(R.id.btn_login).performClick();
        // Success opens MainActivity and finishes the login screen; the stored sid must equal the
        // one the server wrote into its first driver record.
        Wait.forToast("登陆成功！");
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        JsonObject driver = server.getState().getAsJsonArray("drivers").get(0).getAsJsonObject();
        assertEquals(driver.get("sid").getAsString(), Constants.getSharedPreferences(app, "sid", ""));
        assertEquals("张师傅", Constants.getSharedPreferences(app, "name", ""));
        assertEquals("1", Constants.getSharedPreferences(app, "driverid", ""));
        assertEquals("1", Constants.getSharedPreferences(app, "carid", ""));
        assertEquals("京B12345", Constants.getSharedPreferences(app, "platenum", ""));
        assertEquals("13800000001", app.entity.getPhone());
        assertEquals("success", Constants.getSharedPreferences(app, "alias", ""));

        // the strategy arrives after MainActivity is opened
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                // peakhour_eend is the key polled as the sign that the strategy has been stored.
                return !"".equals(Constants.getPriceStrategyPreferences(app, "peakhour_eend", ""));
            }
        });
        assertEquals("2.0", Constants.getPriceStrategyPreferences(app, "exclength", ""));
        assertEquals("2.3", Constants.getPriceStrategyPreferences(app, "permellige", ""));
        assertEquals("2.3", Constants.getPriceStrategyPreferences(app, "slowprice", ""));
        // 10 km, 4 min, out of peak and night hours: 13 + (10 - 3) km at exclength 2.0
        PriceStrategyEntity strategy = NewLoginActivity.priceStrategy;
        // Clearing the three window starts keeps the hour at which the test runs from adding a
        // peak or night charge.
        strategy.setPeakhour_mstart(null);
        strategy.setPeakhour_estart(null);
        strategy.setNightadd_start(null);
        // The 0.2 km fraction is dropped and the 4 minutes add nothing, so the total is exactly
        // 27.0.
        assertEquals(27.0, new FareCalculator().calculateFare(strategy, "10.2公里", "04:00"), 0.001);
    }

    @Test
    public void checksTheFieldsInOrderAndRefusesAWrongPassword() {
        Device.restartWith("localurl", url);
        NewLoginActivity activity = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        EditText account = (EditText) activity.findViewById(R.id.et_account);
        EditText password = (EditText) activity.findViewById(R.id.et_password);
        TextView plate = (TextView) activity.findViewById(R.id.et_plate_number);

        // Without an account, the plate refresh is refused with a toast.
        activity.findViewById(R.id.btn_refresh_plate).performClick();
        assertEquals("请输入正确的帐号,以便获取您的车牌号", ShadowToast.getTextOfLatestToast());
        // Login checks the account, then the password, then the plate; each check has its own
        // toast and the next field is filled only after it.
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入正确的帐号", ShadowToast.getTextOfLatestToast());
        account.setText("1002");
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入正确的密码", ShadowToast.getTextOfLatestToast());
        password.setText("123456");
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals("车牌号不能为空", ShadowToast.getTextOfLatestToast());

        plate.setText("京B23456");
        // Account 1002 with a password and plate is refused by the server, and unknown account
        // 9999 is refused the same way.
        activity.findViewById(R.id.btn_login).performClick();
        Wait.forToast("用户名或密码错误");
        // Clearing the toasts lets the second wait see a new toast rather than the first one.
        ShadowToast.reset();
        account.setText("9999");
        activity.findViewById(R.id.btn_login).performClick();
        Wait.forToast("用户名或密码错误");
        // Neither refusal opens another activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void prefillsTheSavedDriverGoesBackToTheCitiesAndAsksForGps() {
        // A saved driver id and name prefill the account field, and the plate is then fetched for
        // that id.
        Device.restartWith("localurl", url, "driverid", "2", "name", "李师傅");
        LocationManager lm = (LocationManager) App.getInstance().getSystemService(Context.LOCATION_SERVICE);
        // With the GPS provider off, the screen shows the GPS dialog as it starts.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        NewLoginActivity activity = Robolectric.buildActivity(NewLoginActivity.class).setup().get();

        AlertDialog gps = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(gps.isShowing());
        assertEquals("GPS未开启，请打开GPS以便定位", shadowOf(gps).getMessage().toString());
        assertEquals("2", ((EditText) activity.findViewById(R.id.et_account)).getText().toString());
        waitForPlate((TextView) activity.findViewById(R.id.et_plate_number), "京B23456");

        // The title's left button opens city choice and finishes the login screen.
        activity.findViewById(R.id.ids_title_btn_left).performClick();
        assertEquals(ChooseCityActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
