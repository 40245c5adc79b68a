/*
 * Tests the queue screen against a local backend that holds queue areas with their queued car ids,
 * plus drivers and open trips. Each area row shows its name, the queued count out of capacity, a
 * join button and, once joined, the driver's place. A new adapter marks that a 0204 reply has been
 * applied.
 */
package cn.elvero.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import cn.elvero.Device;
import cn.elvero.R;
import cn.elvero.Wait;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DriverQueueActivityTest {
    private BackendServer server;
    private ListView list;

    @Before
    public void setUp() {
        server = BackendServer.start(0);
        Device.restartWith("localurl", "http://127.0.0.1:" + server.getPort() + "/pinche/", "name", "张师傅",
                "driverid", "1", "carid", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DriverQueueActivity.class);
        intent.putExtra("driverId", 1);
        DriverQueueActivity queue = Robolectric.buildActivity(DriverQueueActivity.class, intent).setup().get();
        list = (ListView) queue.findViewById(R.id.mListView);
        waitForAdapter(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Waits for the list the screen builds from a 0204 reply after the given one. */
    private void waitForAdapter(final Object before) {
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return list.getAdapter() != null && list.getAdapter() != before;
            }
        });
    }

    private String text(int position, int id) {
        // Reads a row's text by building that row through the adapter.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private void join(int position) {
        list.getAdapter().getView(position, null, list).findViewById(R.id.driverqueue_add).performClick();
    }

    private JsonObject area(int index) {
        // Returns the area's JSON object from the server state, which tests change in place.
        return server.getState().getAsJsonArray("queueAreas").get(index).getAsJsonObject();
    }

    @Test
    public void joiningAnAreaShowsTheDriversPlace() {
        // Area 0 starts with one of its five places taken.
        assertEquals("1.T3航站楼", text(0, R.id.driverqueue_name));
        assertEquals("1/5", text(0, R.id.driverqueue_number));
        assertEquals("加入队列", text(0, R.id.driverqueue_add));

        // Kept so the list rebuilt after joining can be told apart from the current one.
        Object before = list.getAdapter();
        join(0);
        Wait.forToast("成功进入排队");
        waitForAdapter(before);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("所在队列", ((Button) row.findViewById(R.id.driverqueue_add)).getText().toString());
        assertEquals("您目前排在第2位", ((TextView) row.findViewById(R.id.driverqueue_nownum)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.driverqueue_nownum).getVisibility());
        // Car 1 is appended behind car 2, which matches the second place shown.
        assertEquals("[2,1]", area(0).get("cars").toString());

        // the car ahead leaves; refresh shows the new place
        area(0).getAsJsonArray("cars").remove(new JsonPrimitive(2));
        before = list.getAdapter();
        // The refresh button sits in the title bar, so it is found from the list's root view.
        list.getRootView().findViewById(R.id.ids_title_btn_right).performClick();
        waitForAdapter(before);
        assertEquals("您目前排在第1位", text(0, R.id.driverqueue_nownum));
        // With car 2 gone, car 1 alone still shows as 1/5.
        assertEquals("1/5", text(0, R.id.driverqueue_number));
    }

    @Test
    public void aRefusedJoinSaysWhy() {
        join(1);
        // Area 1 is full, so the join is refused.
        Wait.forToast("此站排队司机已满，暂时不能排队");

        JsonObject trip = new JsonObject();
        trip.addProperty("tripId", 1);
        trip.addProperty("carId", 1);
        server.getState().getAsJsonArray("trips").add(trip);
        // An open trip for car 1 blocks joining area 0.
        join(0);
        Wait.forToast("有未完成订单，暂时不能排队");

        // The trip added above is still on the server, yet the off-duty message is expected, so
        // the off-duty refusal should win over the open-order one.
        server.getState().getAsJsonArray("drivers").get(0).getAsJsonObject().addProperty("status", 3);
        join(0);
        Wait.forToast("您是未上班状态，不能进行排队");
        // None of the refused joins changed area 0, which still holds only car 2.
        assertEquals("[2]", area(0).get("cars").toString());
    }
}
