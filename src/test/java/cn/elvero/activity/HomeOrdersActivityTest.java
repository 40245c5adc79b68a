/*
 * Drives the driver's home orders screen under Robolectric against a local BackendServer, whose
 * JSON state each test reads and edits directly. setUp marks the driver off duty and restarts the
 * device with stored login preferences that point at that server. It then builds the activity and
 * waits for a new sid starting with "S" and two current trips, so every test begins logged in.
 * Push messages arrive as JPush broadcasts, location fixes come through the shadow
 * LocationManager, and time moves with the main looper's idleFor. Assertions read views, dialogs,
 * spoken text, started intents and the server's orders, drivers, calls, trips and tracks arrays.
 */
package cn.elvero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import cn.elvero.App;
import cn.elvero.Device;
import cn.elvero.R;
import cn.elvero.Wait;
import cn.elvero.activity.fragment.OrderFragment;
import cn.elvero.activity.fragment.ReservationFragment;
import cn.elvero.activity.fragment.SettingsFragment;
import cn.elvero.activity.fragment.ShareFragment;
import cn.elvero.activity.fragment.UpdateFragment;
import cn.elvero.receiver.AMapLocationService;
import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeOrdersActivityTest {
    /**
     * A fresh server for each test, started with 0; its real port is read back through getPort to
     * build the base URL, and it is stopped in tearDown.
     */
    private BackendServer server;
    private App app;
    /**
     * Kept so tests that need a differently configured screen can pause, stop and destroy it
     * before building another.
     */
    private ActivityController<HomeOrdersActivity> screen;
    private HomeOrdersActivity home;
    /**
     * The current-trips list of the screen built in setUp; a test that rebuilds the screen must
     * look it up again.
     */
    private ListView tripList;

    @Before
    public void setUp() {
        server = BackendServer.start(0);
        // off duty, as his last logout left him
        driver(1).addProperty("status", 3);
        // Stored preferences go in as key/value pairs. The account and password let the home
        // screen log in again by itself, and the stale sid s1 is what the wait below expects to be
        // replaced.
        app = Device.restartWith("localurl", "http://127.0.0.1:" + server.getPort() + "/pinche/", "driverid", "1",
                "name", "张师傅", "carid", "1", "platenum", "京B12345", "sid", "s1", "account", "1001",
                "password", "123456");
        // setup() runs the full create-to-resume sequence, so the screen's startup requests are
        // already under way when it returns.
        screen = Robolectric.buildActivity(HomeOrdersActivity.class).setup();
        home = screen.get();
        tripList = (ListView) home.findViewById(R.id.listview_noworder);
        // Polls until the new login has stored a sid beginning with S and the list holds the two
        // seeded trips; without this wait, tests would race the background requests.
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return app.entity.getSid().startsWith("S") && tripList.getAdapter().getCount() == 2;
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Linear scan for the first object in a server state array whose integer field equals value;
     * returns null when none matches, so the chained .get calls in callers throw on an unknown id.
     */
    private JsonObject find(String list, String key, int value) {
        for (JsonElement e : server.getState().getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsInt() == value) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject driver(int id) {
        return find("drivers", "driverid", id);
    }

    private JsonObject order(int id) {
        return find("orders", "orderId", id);
    }

    /**
     * Reads the status straight from server state, for example 4 after a route ends or 5 after a
     * drop.
     */
    private int status(int orderId) {
        return order(orderId).get("orderStatus").getAsInt();
    }

    /**
     * Runs the main-looper tasks that are due now without moving the fake clock; delayed work
     * needs idleFor instead.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A custom message from the push service, as the JPush stand-in delivers it. */
    private void push(String message) {
        // Setting the package sends the broadcast only to this app's receivers; idle() then lets
        // the receiver and any UI work it posts finish before assertions run.
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
        intent.setPackage(app.getPackageName());
        app.sendBroadcast(intent);
        idle();
    }

    private static void confirm() {
        // Acts on whichever AlertDialog was created last, so it must come right after the step
        // that opens the intended dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The activity started last (component, or action and data). */
    private String lastStarted() {
        // Takes the queued start and clears the rest, so each call sees only the activities
        // started since the previous call.
        Intent next = shadowOf(app).getNextStartedActivity();
        shadowOf(app).clearNextStartedActivities();
        // Explicit intents yield the class name; implicit ones yield action and data, such as the
        // DIAL intent with its tel: URI.
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction() + " " + next.getData();
    }

    /** The view in this screen's shown popup; a screen of an earlier test may have shown one since. */
    private View popup(final int id) {
        // A one-element array lets the anonymous Condition pass the match back out.
        final View[] found = new View[1];
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    // A dialog's context wraps the activity, so comparing its base context to home
                    // skips popups of other screens; if several match, the last one in the list
                    // wins.
                    if (d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == home
                            && d.findViewById(id) != null) {
                        found[0] = d.findViewById(id);
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String shown(int id) {
        return text(home.getWindow().getDecorView(), id);
    }

    /**
     * Asks the adapter to inflate a new row with no convertView instead of reading laid-out
     * children; clicks on that row run whatever listeners getView attached.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String spoken() {
        // Returns null when nothing has been spoken, which the expiry test relies on.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    private void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Both timestamps are filled so the Location is as complete as one a real provider would
        // report before the shadow hands it to the registered listeners.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    @Test
    public void startLogsInAgainGoesOnDutyAndShowsBothTabs() {
        // Status 2 has replaced the 3 seeded in setUp, which shows that startup logged the driver
        // in again.
        assertEquals(2, driver(1).get("status").getAsInt());
        assertEquals("京B12345", shown(R.id.text_title));
        assertEquals("刘女士", text(row(tripList, 0), R.id.tv_passager_name));
        assertEquals(View.VISIBLE, home.findViewById(R.id.miss_tv).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.text_number).getVisibility());

        // Switching tabs loads the appointment list asynchronously, hence the wait for its adapter
        // to exist and hold one row.
        home.findViewById(R.id.orderreceversll).performClick();
        final ListView appointments = (ListView) home.findViewById(R.id.lv_order_list_yi);
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return appointments.getAdapter() != null && appointments.getAdapter().getCount() == 1;
            }
        });
        assertEquals("何先生", text(row(appointments, 0), R.id.tv_passager_name));
        assertEquals(View.VISIBLE, home.findViewById(R.id.recever_tv).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.miss_tv).getVisibility());

        // swiping back to the first page marks its tab
        ((ViewPager) home.findViewById(R.id.orderPager)).setCurrentItem(0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.miss_tv).getVisibility());
    }

    @Test
    public void theMainLoginsAccountLogsTheHomeScreenInAndItsQuotaGatesGrabs() {
        // The setUp screen is torn down so that only the screen built after login is live.
        screen.pause().stop().destroy();
        // Only the server URL is stored, with no driver, so the login starts from nothing.
        Device.restartWith("localurl", "http://127.0.0.1:" + server.getPort() + "/pinche/");
        final NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_account)).setText("1002");
        ((TextView) login.findViewById(R.id.et_password)).setText("654321");
        ((TextView) login.findViewById(R.id.et_plate_number)).setText("京B23456");
        // Waiting on isFinishing covers the network round trip of the login.
        login.findViewById(R.id.btn_login).performClick();
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return login.isFinishing();
            }
        });
        // The login stores the account in the "driver" preferences, which the next home screen
        // reads for its own login.
        assertEquals("1002", app.getSharedPreferences("driver", 0).getString("account", ""));

        // the home screen logs in again with them: 李师傅's quota shows
        home = Robolectric.buildActivity(HomeOrdersActivity.class).setup().get();
        // Waits for the quota text that the home screen's login brings back.
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return "还有：5次".equals(shown(R.id.text_number));
            }
        });

        // isMessage 0 carries a quota update, and 0 here empties it; the createOrderType 2 offer
        // that follows opens the grab popup.
        push("{\"isMessage\":\"0\",\"surplusNumber\":\"0\"}");
        push("{\"isMessage\":\"1\",\"createOrderType\":\"2\",\"hid\":502,\"origin\":\"北京市朝阳区国贸大厦\"}");
        // With no quota left, the grab is refused with a recharge dialog, the pending list
        // empties, and the call's hicar_status stays 0 on the server.
        popup(R.id.roborder).performClick();
        assertEquals("您的次数已用完，为了不影响您的工作，请充值！！！", dialogMessage());
        assertEquals(0, ((ListView) home.findViewById(R.id.listview_showorder)).getAdapter().getCount());
        assertEquals(0, find("calls", "hid", 502).get("hicar_status").getAsInt());
    }

    @Test
    public void routeButtonCreatesATripCountsTheDistanceAndEndsItWithTheFare() {
        // the screen is on: its views see their window shown
        home.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, the route button only shows the GPS tip.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        home.findViewById(R.id.img_startroute).performClick();
        assertEquals(home.getString(R.string.gps_tip), dialogMessage());

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With GPS on, the same button asks for confirmation before starting.
        home.findViewById(R.id.img_startroute).performClick();
        idle();
        assertTrue(dialogMessage().startsWith("您确定启动本次订单吗？"));
        confirm();
        // Confirming sends the two current orders, 101 and 102, to the server as one trip and
        // starts AMapLocationService; the wait is on that service start.
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return shadowOf(app).peekNextStartedService() != null;
            }
        });
        assertEquals("[101,102]", server.getState().getAsJsonArray("trips").get(0).getAsJsonObject()
                .get("orderIds").toString());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(AMapLocationService.class.getName(), service.getComponent().getClassName());

        // The shadow only records the start request, so the test builds and starts the service
        // itself so that it receives fixes.
        Robolectric.buildService(AMapLocationService.class, service).create().startCommand(0, 1);
        // Two fixes 0.03° apart in both latitude and longitude, two fake seconds apart, are about
        // 3.34 km north plus 2.56 km east, which is about 4.2 km in a straight line.
        fix(39.9000, 116.4000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        fix(39.9300, 116.4300);
        assertEquals("4.2公里", shown(R.id.tv_main_distance));
        // Seven fake minutes make the duration in the fare dialog read 07:0x.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(7));

        // A second tap on the route button ends the trip and shows the fare summary.
        home.findViewById(R.id.img_startroute).performClick();
        idle();
        String fare = dialogMessage();
        // The fare text is passed as the failure message so that a mismatch shows the whole
        // dialog.
        assertTrue(fare, fare.contains("本次行程：4.2公里\n本次时长：07:0") && fare.contains("起步价：13.0元")
                && fare.contains("时长费：10.0元"));
        confirm();
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return "0.0公里".equals(shown(R.id.tv_main_distance));
            }
        });
        // Ending the trip sets order 101 to status 4 and resets the distance display to 0.0.
        assertEquals(4, status(101));
        JsonObject trip = server.getState().getAsJsonArray("trips").get(0).getAsJsonObject();
        assertEquals(4.0, trip.get("currentMileage").getAsDouble(), 0.001);
        // The saved price must equal the dialog's total: the text after the three-character total
        // label, without the dialog's final character.
        assertEquals(fare.substring(fare.indexOf("合计：") + 3, fare.length() - 1), trip.get("price").getAsString());
    }

    @Test
    public void pushesShowQuotaCancellationsAndServerText() {
        push("{\"isMessage\":\"0\",\"surplusNumber\":\"4\"}");
        // The quota push also brings this activity to the front again; the counter then reads 4
        // and becomes visible.
        assertEquals(HomeOrdersActivity.class.getName(), lastStarted());
        assertEquals("还有：4次", shown(R.id.text_number));
        assertEquals(View.VISIBLE, home.findViewById(R.id.text_number).getVisibility());

        // isMessage 3 shows the server's text as it is, in a dialog.
        push("{\"isMessage\":\"3\",\"message\":\"今晚有雨，注意安全\"}");
        assertEquals("今晚有雨，注意安全", dialogMessage());

        // The server status is changed first because the cancel push carries no order id; the list
        // drops from 2 rows to 1 only after the dialog is confirmed.
        order(102).addProperty("orderStatus", 5);
        push("{\"isMessage\":\"2\"}");
        assertEquals("乘客已取消该订单", dialogMessage());
        confirm();
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return tripList.getAdapter().getCount() == 1;
            }
        });

        home.findViewById(R.id.orderreceversll).performClick();
        final ListView appointments = (ListView) home.findViewById(R.id.lv_order_list_yi);
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return appointments.getAdapter().getCount() == 1;
            }
        });
        order(204).addProperty("orderStatus", 5);
        // isMessage 4 is the appointment counterpart, checked on the second tab's list.
        push("{\"isMessage\":\"4\"}");
        assertEquals("乘客取消了预约订单", dialogMessage());
        confirm();
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return appointments.getAdapter().getCount() == 0;
            }
        });
    }

    @Test
    public void dispatchedOrderIsSpokenSentAndThePassengerCalled() {
        // A dispatched order (type 0) is announced with its phrase doubled, the same pattern every
        // spoken check shows.
        push("{\"isMessage\":\"1\",\"createOrderType\":\"0\",\"orderId\":201,\"userPhone\":\"13900000013\"}");
        assertEquals("派单请联系乘客派单请联系乘客", spoken());
        // The popup's call button accepts the order onto the car, adding a third trip, and dials
        // the pushed phone number.
        popup(R.id.sendordercall).performClick();
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return tripList.getAdapter().getCount() == 3;
            }
        });
        // Status 2 and carId 1 on the server confirm the assignment to this driver's car.
        assertEquals(2, status(201));
        assertEquals(1, order(201).get("carId").getAsInt());
        assertEquals("android.intent.action.DIAL tel:13900000013", lastStarted());
    }

    @Test
    public void realTimeOrderCountsDownOnceAndIsGrabbedThroughCallCarAccept() {
        String order = "{\"isMessage\":\"1\",\"createOrderType\":\"3\",\"hid\":501,\"userId\":3001,"
                + "\"userName\":\"赵先生\",\"userPhone\":\"13900000021\",\"origin\":\"北京市东城区王府井\","
                + "\"goal\":\"北京站\",\"originCoordinate\":\"116.4108;39.9147\"}";
        push(order);
        // The same order pushed twice still gives a single pending row.
        push(order);
        ListView pending = (ListView) home.findViewById(R.id.listview_showorder);
        assertEquals(1, pending.getAdapter().getCount());
        assertEquals("实时起点王府井实时起点王府井", spoken());
        // substring(6) drops the fixed six-character label in front of the place name.
        assertEquals("王府井", ((TextView) popup(R.id.origin)).getText().toString().substring(6));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After 5 fake seconds, the regex accepts either 114 or 115 seconds left, allowing for one
        // tick of timer phase.
        assertTrue(text(row(pending, 0), R.id.jiedan).matches("抢单\\(11[45]秒\\)"));

        popup(R.id.roborder).performClick();
        // Grabbing removes the pending row at once, before the server reply adds the third trip
        // and the toast appears.
        assertEquals(0, pending.getAdapter().getCount());
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return tripList.getAdapter().getCount() == 3;
            }
        });
        assertEquals("接单成功", ShadowToast.getTextOfLatestToast());
        // hicar_status 1 marks the call as taken on the server.
        assertEquals(1, find("calls", "hid", 501).get("hicar_status").getAsInt());
    }

    @Test
    public void companyDriverWhoseLoginGivesNoQuotaCountGrabsARealTimeOrder() {
        screen.pause().stop().destroy();
        // A company driver (corptype 2) whose login reply has no surplusNumber must still be
        // allowed to grab.
        driver(1).addProperty("corptype", "2");
        driver(1).remove("surplusNumber");
        home = Robolectric.buildActivity(HomeOrdersActivity.class).setup().get();
        // Looked up again because the rebuilt screen has its own list view.
        tripList = (ListView) home.findViewById(R.id.listview_noworder);
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return "2".equals(app.entity.getCorptype()) && tripList.getAdapter().getCount() == 2;
            }
        });
        push("{\"isMessage\":\"1\",\"createOrderType\":\"3\",\"hid\":501,\"userId\":3001,"
                + "\"origin\":\"北京市东城区王府井\",\"goal\":\"北京站\"}");
        popup(R.id.roborder).performClick();
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return tripList.getAdapter().getCount() == 3;
            }
        });
        assertEquals(1, find("calls", "hid", 501).get("hicar_status").getAsInt());
    }

    @Test
    public void pendingOrdersExpireAfterTwoMinutesAndCanBeDropped() {
        // speech switched off: the raw sound plays instead
        app.getSharedPreferences("driver", 0).edit().putInt("state", 0).commit();
        // Two offers with distinct hids and types 2 and 5 both join the pending list.
        push("{\"isMessage\":\"1\",\"createOrderType\":\"2\",\"hid\":502,\"origin\":\"北京市朝阳区国贸大厦\"}");
        push("{\"isMessage\":\"1\",\"createOrderType\":\"5\",\"hid\":501,\"origin\":\"北京市东城区王府井\"}");
        ListView pending = (ListView) home.findViewById(R.id.listview_showorder);
        assertEquals(2, pending.getAdapter().getCount());
        assertNull(spoken());

        // Cancelling from the popup drops one offer; the other expires once 121 fake seconds pass
        // the two-minute limit.
        popup(R.id.callcarcancel).performClick();
        assertEquals(1, pending.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertEquals(0, pending.getAdapter().getCount());
    }

    @Test
    public void appointmentPushIsTakenThroughOrderReceiving() {
        // Type 4 is an appointment; grabbing it goes through order receiving, which leaves status
        // 6 and driverId 1 on the server.
        push("{\"isMessage\":\"1\",\"createOrderType\":\"4\",\"orderId\":201,\"userId\":2003,"
                + "\"origin\":\"北京市东城区北京南站\",\"goal\":\"首都机场T2航站楼\"}");
        assertEquals("预约起点北京南站预约起点北京南站", spoken());
        popup(R.id.roborder).performClick();
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return "接单成功！".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(6, status(201));
        assertEquals(1, order(201).get("driverId").getAsInt());
    }

    @Test
    public void tripListCallsAndDropsAPassengerAppointmentListStartsAndShowsOrders() {
        // Tapping the phone field on a trip row dials that passenger.
        row(tripList, 0).findViewById(R.id.tv_passager_phone).performClick();
        assertEquals("android.intent.action.DIAL tel:13900000011", lastStarted());
        // The receiving button on the second trip, once confirmed, drops that trip, leaving status
        // 5 on the server.
        row(tripList, 1).findViewById(R.id.btn_order_receiving).performClick();
        confirm();
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return tripList.getAdapter().getCount() == 1;
            }
        });
        assertEquals(5, status(102));

        home.findViewById(R.id.orderreceversll).performClick();
        final ListView appointments = (ListView) home.findViewById(R.id.lv_order_list_yi);
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return appointments.getAdapter().getCount() == 1;
            }
        });
        // Tapping an appointment row shows its details dialog, which includes the booked time.
        row(appointments, 0).performClick();
        assertTrue(dialogMessage().contains("用车时间：2025-06-02 16:00"));
        // The receive button moves the appointment into the trip list with status 2, and the first
        // tab's marker shows again.
        row(appointments, 0).findViewById(R.id.btn_order_qd_receiving).performClick();
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return tripList.getAdapter().getCount() == 2;
            }
        });
        assertEquals(2, status(204));
        assertEquals(View.VISIBLE, home.findViewById(R.id.miss_tv).getVisibility());
    }

    @Test
    public void menuShowsItsFiveFragmentsTheQueueAndLogsOut() {
        View menu = home.findViewById(R.id.mycerter_view);
        // The left image opens the side menu.
        home.findViewById(R.id.left_image).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        ListView entries = (ListView) home.findViewById(R.id.mycerter_listview);
        // Menu entries 0 to 4 map in this order to the fragment shown in mycerter_frament; each
        // click is idled so the fragment transaction commits.
        Class<?>[] fragments = {OrderFragment.class, SettingsFragment.class, ReservationFragment.class,
                ShareFragment.class, UpdateFragment.class};
        for (int i = 0; i < fragments.length; i++) {
            entries.performItemClick(null, i, i);
            idle();
            assertEquals(fragments[i], home.getSupportFragmentManager().findFragmentById(R.id.mycerter_frament).getClass());
        }
        // Back on the settings fragment, whose speech switch writes 0 to state.
        entries.performItemClick(null, 1, 1);
        idle();
        home.findViewById(R.id.menu_speech_switch).performClick();
        assertEquals(0, app.getSharedPreferences("driver", 0).getInt("state", 1));

        // With the menu open, the first back press only closes it.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, menu.getVisibility());

        home.findViewById(R.id.commit_text).performClick();
        assertEquals(DriverQueueActivity.class.getName(), lastStarted());

        // With the menu closed, back asks for confirmation because trips are open; confirming logs
        // out, leaving status 3, an empty sid and the login screen.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals("您有未结束的行程，确定要退出吗？", dialogMessage());
        confirm();
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return home.isFinishing();
            }
        });
        assertEquals(LoginActivity.class.getName(), lastStarted());
        assertEquals(3, driver(1).get("status").getAsInt());
        assertEquals("", driver(1).get("sid").getAsString());
    }

    @Test
    public void locationIsUploadedOnEveryFixWithATrackWhenMovedAndByAlarmWhileTheScreenIsOff() {
        // 5101 on every fix; a track segment (with the last point) once the car has moved
        fix(39.9000, 116.4000);
        // 21 fake seconds separate the fixes, and the second one is about 1.4 km from the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        fix(39.9100, 116.4100);
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                // Three tracks: one upload for each fix plus the segment, and only the segment
                // carries a lastpoint, which is the first fix.
                return server.getState().getAsJsonArray("tracks").size() == 3;
            }
        });
        String segments = "";
        for (JsonElement track : server.getState().getAsJsonArray("tracks")) {
            if (track.getAsJsonObject().has("lastpoint")) {
                segments += track.getAsJsonObject().get("lastpoint").getAsString();
            }
        }
        assertEquals("39.9;116.4", segments);

        // screen off: the repeating alarm wakes AlarmReceiver, which uploads one fix; screen on cancels it
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Screen off schedules the repeating alarm; firing it by hand lets the next fix be
        // uploaded as a fourth track.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        idle();
        fix(39.9200, 116.4200);
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return server.getState().getAsJsonArray("tracks").size() == 4;
            }
        });
        assertEquals("39.92", server.getState().getAsJsonArray("tracks").get(3).getAsJsonObject()
                .get("latitude").getAsString());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        // After screen on, no alarm is left scheduled.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }
}
