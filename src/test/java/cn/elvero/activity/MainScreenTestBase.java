/*
 * Shared set-up and helpers for the main-screen tests. Each test gets a new BackendServer on a
 * free port, and setUp resets static app state that survives between tests in one process.
 * startMain stores a driver login on the device, gives the server the matching session and builds
 * MainActivity, then waits for its orders. The other helpers drive the screen through Robolectric
 * shadows (fixes, popup menus, dialogs, started intents, looper time) and read the server's JSON
 * state. Callers that read that state while the app may change it hold the server lock.
 */
package cn.elvero.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import backend.BackendServer;
import cn.elvero.App;
import cn.elvero.Device;
import cn.elvero.R;
import cn.elvero.Wait;
import cn.elvero.model.TripOrderModel;
import cn.elvero.receiver.PushMessageReceiver;

import com.amap.api.navi.AMapNavi;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The main screen after a stored login, against the backend stand-in. */
public abstract class MainScreenTestBase {
    /**
     * Created in setUp and stopped in tearDown; tests read and change its getState() JSON
     * directly.
     */
    protected BackendServer server;
    /**
     * Set by each startMain call; a later call replaces it with a new activity.
     */
    protected MainActivity main;
    protected GridView grid;

    @Before
    public void setUp() {
        // Port 0 lets the server choose a free port, which getPort reports for the device's URL.
        server = BackendServer.start(0);
        // process-wide state an earlier test left behind
        BaseActivity.mGpsController = null;
        AMapNavi.getInstance(RuntimeEnvironment.getApplication()).destroy();
        // A fresh list, because orderListHold is static and tests count its entries to know when
        // replies have been handled.
        MainActivity.orderListHold = new ArrayList<TripOrderModel>();
        PushMessageReceiver.count = 0;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Driver n (car n) logged in earlier; the app opens the main screen and it loads the car's orders. */
    protected MainActivity startMain(int driver, final int orders) {
        // Driver 1 gets 张师傅 and 京B12345, and any other number gets driver 2's name and plate. The
        // ids, sid and phone are built from the number: driver 1 gives sid s1 and phone
        // 13800000001.
        Device.restartWith("localurl", "http://127.0.0.1:" + server.getPort() + "/pinche/",
                "name", driver == 1 ? "张师傅" : "李师傅", "driverid", "" + driver, "carid", "" + driver,
                "platenum", driver == 1 ? "京B12345" : "京B23456", "sid", "s" + driver, "phone", "1380000000" + driver);
        // The same sid goes into the server's driver record so the stored session matches it; the
        // lock is held because the server may be handling requests.
        synchronized (server) {
            record("drivers", "driverid", driver).addProperty("sid", "s" + driver);
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the device shows the window: the trip timer runs only while it is shown
        main.findViewById(R.id.tv_main_timer).dispatchWindowVisibilityChanged(View.VISIBLE);
        grid = (GridView) main.findViewById(R.id.gv_passager_info_list);
        // Both counts must match, e.g. 2 orders and 3 grid cells, before the test goes on.
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return MainActivity.orderListHold.size() == orders && grid.getAdapter().getCount() == orders + 1;
            }
        });
        // the other start-up replies (driver state, area)
        final long end = System.currentTimeMillis() + 300;
        // Waits a fixed 300 ms of wall time, since no single value is polled for those replies.
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return System.currentTimeMillis() > end;
            }
        });
        return main;
    }

    protected int routeImage() {
        // Gives the resource id the route button's current drawable was created from, via its
        // shadow.
        return shadowOf(((ImageView) main.findViewById(R.id.img_btn_start_route)).getDrawable()).getCreatedFromResId();
    }

    /** The route button with orders: the driver confirms and the trip starts. */
    protected void startTrip() {
        main.findViewById(R.id.img_btn_start_route).performClick();
        AlertDialog dialog = shownDialog();
        // The message ends with the start time, so only its fixed beginning is compared.
        assertTrue(message(dialog).startsWith("您确定启动本次订单吗？\n启动时间："));
        confirm(dialog);
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return routeImage() == R.drawable.settlement;
            }
        });
    }

    /** A fix given to the device's LocationManager. */
    protected void fix(double lat, double lon) {
        // The fix carries 5 m accuracy, the current wall time and elapsed-realtime nanos, and goes
        // through the shadow LocationManager; idling the main looper delivers it to listeners
        // before fix returns.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void idleFor(long seconds) {
        // Moves the main looper's clock forward, running everything that falls due within that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Opens the drop-down menu of the anchor and taps the item. */
    protected void menu(int anchor, int item) {
        main.findViewById(anchor).performClick();
        // The menu is taken to be the latest popup window, whose content must be a ListView; the
        // item is clicked by position with no view.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(null, item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view of the grid row of the order at that position. */
    protected void tapInRow(int position, int id) {
        // Builds a new row with no convertView, so the click acts on a view bound from the
        // adapter's current data rather than on one inside the grid.
        View row = grid.getAdapter().getView(position, null, grid);
        row.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected AlertDialog shownDialog() {
        // Idles first so that a dialog posted by the last action is shown; if none was posted, the
        // latest older dialog comes back.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    protected void confirm(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling after the click lets the work the button posts run before the caller checks
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity the app started last (the push receiver starts some of its own); forgets the others. */
    protected Intent lastStarted() {
        // Keeps the intent getNextStartedActivity returns and drains the rest of the queue, so
        // each call sees only activities started since the previous one; null when none were.
        Intent last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        return last;
    }

    protected JsonObject record(String list, String key, int value) {
        // Linear search returning the first element whose key has that integer value, or null. An
        // element without the key makes getAsInt fail on null.
        for (JsonElement e : server.getState().getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsInt() == value) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    protected String field(String list, String key, int value, String name) {
        JsonObject o = record(list, key, value);
        // Null for a missing record or field. Primitives come back as their string, e.g. 1 as "1";
        // arrays and objects come back as JSON text, e.g. [101,102].
        if (o == null || !o.has(name)) {
            return null;
        }
        return o.get(name).isJsonPrimitive() ? o.get(name).getAsString() : o.get(name).toString();
    }

    protected void waitFor(final String list, final String key, final int value, final String name, final String expected) {
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                // Reads under the server lock because the app's requests change this state from
                // the server's threads.
                synchronized (server) {
                    return expected.equals(field(list, key, value, name));
                }
            }
        });
    }

    protected App app() {
        // Casts the Robolectric application, which fails if the run uses another Application
        // class.
        return (App) RuntimeEnvironment.getApplication();
    }
}
