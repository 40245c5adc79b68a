/*
 * Tests TaxiServiceActivity, which shows a passenger's request and lets the driver accept it,
 * refuse it, or leave it unanswered. setUp starts a BackendServer, starts the GPS controller on
 * BaseActivity and feeds it one fix. It then opens the screen with a TripOrderModel, a five-area
 * list and car, sid and driver extras. Accepting must send a new order to the server carrying the
 * area of the checked price button. Refusing, or waiting until the screen times out, must add an
 * entry to the server's drops array. tearDown clears the static GPS controller so it does not
 * carry into the next test.
 */
package cn.elvero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.RadioGroup;
import android.widget.TextView;

import backend.BackendServer;
import cn.elvero.App;
import cn.elvero.Device;
import cn.elvero.R;
import cn.elvero.Wait;
import cn.elvero.location.MyGpsLocation;
import cn.elvero.model.PriceModel;
import cn.elvero.model.TripOrderModel;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaxiServiceActivityTest {
    private BackendServer server;
    private ActivityController<TaxiServiceActivity> controller;
    /**
     * The screen built in setUp; text reads its views.
     */
    private TaxiServiceActivity screen;

    @Before
    public void setUp() {
        server = BackendServer.start(0);
        App app = Device.restartWith("localurl", "http://127.0.0.1:" + server.getPort() + "/pinche/");
        // the calling screen runs the GPS, and the driver is in 朝阳区
        BaseActivity.mGpsController = new MyGpsLocation(app);
        BaseActivity.mGpsController.startLocate();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9215);
        fix.setLongitude(116.4431);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Idling the main looper delivers the simulated fix before the screen is built.
        shadowOf(Looper.getMainLooper()).idle();

        TripOrderModel order = new TripOrderModel();
        order.setUserName("赵先生");
        order.setUserPhone("13900000031");
        order.setOrigin("王府井");
        order.setGoal("首都机场T3航站楼");
        order.setPassengerNum(2);
        order.setAreaName("东城区");
        order.setCarId(1);
        order.setcityId(1);
        // The five names fill the price buttons in order, so the third, 朝阳区, is the label expected
        // on rbtn_price_3.
        ArrayList<PriceModel> areas = new ArrayList<PriceModel>();
        for (String name : new String[] { "东城区", "西城区", "朝阳区", "海淀区", "顺义区" }) {
            PriceModel area = new PriceModel();
            area.setAreaName(name);
            areas.add(area);
        }
        Intent intent = new Intent(app, TaxiServiceActivity.class);
        intent.putExtra("taxiServiceOrder", order);
        intent.putExtra("areaNameList", areas);
        intent.putExtra("carId", 1);
        intent.putExtra("sid", "s1");
        intent.putExtra("driverId", 1);
        controller = Robolectric.buildActivity(TaxiServiceActivity.class, intent).setup();
        screen = controller.get();
    }

    @After
    public void tearDown() {
        // Runs pause and stop before destroy, so the screen goes through its full shutdown;
        // refusingOrWaitingDropsTheOrder relies on this when it calls tearDown partway through.
        controller.pause().stop().destroy();
        BaseActivity.mGpsController = null;
        server.stop();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Polls until the named array in the server state reaches the given size, since orders and
     * drops arrive after the click returns.
     */
    private void waitFor(final String key, final int size) {
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return server.getState().getAsJsonArray(key).size() == size;
            }
        });
    }

    @Test
    public void acceptingCreatesTheOrderInTheDriversArea() {
        assertEquals("13900000031", text(R.id.tv_order_phone));
        assertEquals("赵先生", text(R.id.tv_order_name));
        assertEquals("合乘2人", text(R.id.tv_order_riding_info));
        assertEquals("王府井", text(R.id.tv_order_start_point));
        assertEquals("首都机场T3航站楼", text(R.id.tv_order_end_point));
        assertEquals("朝阳区", text(R.id.rbtn_price_3));
        final RadioGroup prices = (RadioGroup) screen.findViewById(R.id.rg_notify_order);
        // rbtn_price_3 may become checked only after setup, so the test polls for it.
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return prices.getCheckedRadioButtonId() == R.id.rbtn_price_3;
            }
        });

        int seeded = server.getState().getAsJsonArray("orders").size();
        screen.findViewById(R.id.btn_create_order).performClick();
        // The toast and the OK result with "accept" come at once, while the order itself reaches
        // the server later.
        assertEquals("您已经接单了！", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("accept", shadowOf(screen).getResultIntent().getStringExtra("result"));
        waitFor("orders", seeded + 1);
        JsonObject order = server.getState().getAsJsonArray("orders").get(seeded).getAsJsonObject();
        // The new order is appended after the seeded ones. It carries the passenger's phone, the
        // driver's area rather than the order's 东城区, car 1 and orderStatus 2.
        assertEquals("13900000031 朝阳区 1 2", order.get("userPhone").getAsString() + " " + order.get("areaName").getAsString()
                + " " + order.get("carId").getAsInt() + " " + order.get("orderStatus").getAsInt());
    }

    @Test
    public void refusingOrWaitingDropsTheOrder() {
        screen.findViewById(R.id.btn_create_order_cancel).performClick();
        assertEquals("您拒绝了订单！", ShadowToast.getTextOfLatestToast());
        assertEquals("drop", shadowOf(screen).getResultIntent().getStringExtra("result"));
        waitFor("drops", 1);
        assertEquals(1, server.getState().getAsJsonArray("drops").get(0).getAsJsonObject().get("carId").getAsInt());

        // a new order, left unanswered
        tearDown();
        setUp();
        // Advancing the looper 45 seconds with no answer finishes the screen with a drop result.
        // The server from the fresh setUp has an empty drops array, so the one entry comes from
        // the timeout alone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("drop", shadowOf(screen).getResultIntent().getStringExtra("result"));
        waitFor("drops", 1);
    }

    @Test
    public void aFiveAreaReplyRelabelsTheButtonsTheOrderIsSentFrom() {
        // Turning on areaListOfPoint makes the server answer the area request with its own list of
        // areas.
        server.getState().addProperty("areaListOfPoint", true);
        // Copies setUp's intent without areaNameList, so this screen must get its areas from the
        // server.
        Intent intent = new Intent(screen.getIntent());
        intent.removeExtra("areaNameList");
        final TaxiServiceActivity plain = Robolectric.buildActivity(TaxiServiceActivity.class, intent).setup().get();
        final RadioGroup prices = (RadioGroup) plain.findViewById(R.id.rg_notify_order);
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                // Waits until the checked button reads 东城区, the area the order is then created
                // with.
                return "东城区".equals(((TextView) plain.findViewById(prices.getCheckedRadioButtonId())).getText().toString());
            }
        });
        int seeded = server.getState().getAsJsonArray("orders").size();
        plain.findViewById(R.id.btn_create_order).performClick();
        waitFor("orders", seeded + 1);
        assertEquals("东城区", server.getState().getAsJsonArray("orders").get(seeded).getAsJsonObject().get("areaName").getAsString());
    }
}
