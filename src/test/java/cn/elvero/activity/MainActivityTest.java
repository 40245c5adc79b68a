/*
 * Robolectric tests of the main screen's own behaviour against a BackendServer: the header and
 * first order row after start-up, location fixes sent to the server, the duty toggle in the left
 * menu, the exit menu and the back-key exit. Each test first calls startMain from the base class.
 * It then drives views and popup menus, and checks both the screen (texts, toasts, started
 * intents) and the server's JSON state. Server state that the app may be changing from other
 * threads is read or changed under a lock on the server object.
 */
package cn.elvero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.elvero.R;
import cn.elvero.Wait;
import cn.elvero.util.Constants;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends MainScreenTestBase {

    /**
     * Reads from the activity held in main, so it is only valid after startMain has run.
     */
    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Polls through Wait.until because these texts change only after an asynchronous server reply
     * has been handled.
     */
    private void waitForText(final int id, final String expected) {
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return expected.equals(text(id));
            }
        });
    }

    @Test
    public void showsTheDriverTheCarsOrdersAndUploadsEachFix() {
        startMain(1, 2);
        assertEquals("张师傅（工号：1）", text(R.id.tv_driver_name));
        assertEquals("京B12345", text(R.id.tv_car_id));
        // Builds row 0 from the grid adapter, which is the first order; the adapter has one row
        // more than there are orders, as startMain waits for.
        TextView first = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_passager_name);
        assertEquals("刘女士", first.getText().toString());
        // With orders loaded and no trip running, the route button shows the valuation image;
        // startTrip waits for it to switch to settlement.
        assertEquals(R.drawable.valuation, routeImage());

        // Each fix must reach the server in two places: as the car's current coordinate, written
        // longitude first, and as a track point.
        fix(39.95, 116.45);
        waitFor("cars", "carid", 1, "currentCoordinate", "116.45;39.95");
        waitFor("tracks", "carid", 1, "latitude", "39.95");
        // Lets 60 seconds of looper time pass between the fixes; the second fix must still replace
        // the car's coordinate.
        idleFor(60);
        fix(39.96, 116.46);
        waitFor("cars", "carid", 1, "currentCoordinate", "116.46;39.96");
    }

    @Test
    public void dutyToggleFromTheLeftMenu() {
        // The queue area's car list is a JsonArray the server also changes, so car 1 is added
        // under the server lock; status 3 puts the driver off duty before start-up.
        synchronized (server) {
            ((JsonArray) record("queueAreas", "id", 1).get("cars")).add(1);
        }
        record("drivers", "driverid", 1).addProperty("status", 3);
        startMain(1, 2);
        // Start-up alone brings the driver's status to 2, which the screen shows as 上班.
        assertEquals("2", field("drivers", "driverid", 1, "status"));
        // Item 0 is going on duty; since the driver already is, only a toast answers and nothing
        // is sent.
        menu(R.id.driver_state, 0);
        assertEquals("您已是上班状态", ShadowToast.getTextOfLatestToast());

        // Going off duty sets status 3 and removes car 1 from queue area 1, which leaves car 2 as
        // the only car there.
        menu(R.id.driver_state, 1);
        waitForText(R.id.tv_state, "下班");
        assertEquals("3", field("drivers", "driverid", 1, "status"));
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                synchronized (server) {
                    return "[2]".equals(record("queueAreas", "id", 1).get("cars").toString());
                }
            }
        });
        menu(R.id.driver_state, 1);
        assertEquals("您已是下班状态", ShadowToast.getTextOfLatestToast());

        menu(R.id.driver_state, 0);
        waitForText(R.id.tv_state, "上班");
        assertEquals("2", field("drivers", "driverid", 1, "status"));

        // a driver the server does not know
        synchronized (server) {
            // With the driver record gone, the off-duty request gets a bad answer: an error toast
            // appears and the screen stays on duty.
            server.getState().getAsJsonArray("drivers").remove(record("drivers", "driverid", 1));
        }
        menu(R.id.driver_state, 1);
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return "服务器返回数据异常！".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("上班", text(R.id.tv_state));
    }

    @Test
    public void menusOpenHistoryCheckForUpdatesAndChangeCity() {
        startMain(1, 2);
        // Exit-menu item 0 opens the order history; item 2 starts no activity, so lastStarted
        // returns null.
        menu(R.id.btn_exit, 0);
        assertEquals(OrderCollectActivity.class.getName(), lastStarted().getComponent().getClassName());
        menu(R.id.btn_exit, 2);
        assertEquals(null, lastStarted());

        // Switching city asks first; confirming opens city choice, finishes the screen, clears the
        // driver's sid on the server and empties the stored name.
        menu(R.id.btn_exit, 1);
        AlertDialog dialog = shownDialog();
        assertEquals("切换城市后您将重新登录，是否继续？", message(dialog));
        confirm(dialog);
        assertEquals(ChooseCityActivity.class.getName(), lastStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
        waitFor("drivers", "driverid", 1, "sid", "");
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return "".equals(Constants.getSharedPreferences(main, "name", "x"));
            }
        });
        // The earlier lastStarted call drained the started activities, so null shows that clearing
        // the login started no further one.
        assertEquals(null, lastStarted());
    }

    @Test
    public void exitEndsTheRunningTripLogsOutAndOpensLogin() {
        startMain(1, 2);
        // The back key asks for confirmation, and the negative button leaves the screen running.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = shownDialog();
        assertEquals("确定要退出吗？", message(dialog));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // With a trip running, the exit prompt warns of it; confirming ends the trip with price
        // 0.0, logs out (empty sid, status 3, cleared stored name and sid) and opens the login
        // screen.
        startTrip();
        menu(R.id.btn_exit, 3);
        dialog = shownDialog();
        assertEquals("您有未结束的行程，确定要退出吗？", message(dialog));
        confirm(dialog);
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return main.isFinishing();
            }
        });
        assertEquals(NewLoginActivity.class.getName(), lastStarted().getComponent().getClassName());
        assertEquals("", field("drivers", "driverid", 1, "sid"));
        waitFor("trips", "tripId", 1, "price", "0.0");
        waitFor("drivers", "driverid", 1, "status", "3");
        assertEquals("", Constants.getSharedPreferences(main, "name", "x"));
        assertEquals("", Constants.getSharedPreferences(main, "sid", "x"));
    }
}
