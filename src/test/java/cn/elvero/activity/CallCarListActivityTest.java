/*
 * Tests the screen that lists pushed car calls against a local backend whose JSON state the tests
 * read and change directly. Setup stores the driver's details and the server URL, saves three
 * pushed hids, and waits for the first list. Each grab clicks a row's accept button, then waits
 * for the screen to swap its adapter, which marks that the reply has been handled.
 */
package cn.elvero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import cn.elvero.Device;
import cn.elvero.R;
import cn.elvero.Wait;
import cn.elvero.util.Constants;

import com.google.gson.JsonElement;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallCarListActivityTest {
    private BackendServer server;
    private CallCarListActivity screen;
    private ListView list;

    @Before
    public void setUp() {
        server = BackendServer.start(0);
        Device.restartWith("localurl", "http://127.0.0.1:" + server.getPort() + "/pinche/", "name", "张师傅",
                "driverid", "1", "carid", "1", "platenum", "京B12345", "phone", "13800000001");
        // the hids of the calls pushed to this car, as the push handling keeps them
        Constants.setOrderHidPreferences(RuntimeEnvironment.getApplication(), "hid", "501,502,503,");
        screen = Robolectric.buildActivity(CallCarListActivity.class).setup().get();
        list = (ListView) screen.findViewById(R.id.callcar_list);
        waitForList(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Compares by identity and returns once the adapter differs from before, so passing null just
     * waits for any list.
     */
    private ListAdapter waitForList(final ListAdapter before) {
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return list.getAdapter() != null && list.getAdapter() != before;
            }
        });
        return list.getAdapter();
    }

    private void grab(int position) {
        // Building the row through the adapter and clicking its button runs the row's own click
        // handler.
        list.getAdapter().getView(position, null, list).findViewById(R.id.jiedan).performClick();
    }

    private JsonObject call(int hid) {
        // Returns null when the server state has no call with that hid.
        for (JsonElement e : server.getState().getAsJsonArray("calls")) {
            if (e.getAsJsonObject().get("hid").getAsInt() == hid) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void grabbingACallMakesItAnOrderOfTheCar() {
        // Three hids are stored, but two rows are expected.
        assertEquals(2, list.getAdapter().getCount());
        TextView phone = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_passager_phone);
        assertEquals("13900000021", phone.getText().toString());

        grab(0);
        waitForList(list.getAdapter());
        assertEquals("接单成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
        // Accepting call 501 should set its hicar_status to 1 on the server and add an order that
        // carries the passenger's phone and the stored car id 1.
        assertEquals(1, call(501).get("hicar_status").getAsInt());
        JsonArray orders = server.getState().getAsJsonArray("orders");
        JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
        assertEquals("13900000021 1", order.get("userPhone").getAsString() + " " + order.get("carId").getAsInt());
        // Only "502," should be left of the stored hids.
        assertEquals("502,", Constants.getOrderHidPreferences(screen, "hid", ""));

        // Leaving through the title's left button after an accept should finish the screen with
        // RESULT_OK.
        screen.findViewById(R.id.ids_title_btn_left).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void aCallThatCannotBeTakenSaysWhy() {
        // Marking 501 as taken first makes the server refuse the accept.
        call(501).addProperty("hicar_status", 1);
        grab(0);
        waitForList(list.getAdapter());
        assertEquals("订单已被接", ShadowToast.getTextOfLatestToast());

        // Row 0 is expected to be call 502 after the refresh. Removing 502 from the server makes
        // the reply report a passenger cancel.
        server.getState().getAsJsonArray("calls").remove(call(502));
        grab(0);
        waitForList(list.getAdapter());
        assertEquals("乘客已取消该订单", ShadowToast.getTextOfLatestToast());
    }
}
