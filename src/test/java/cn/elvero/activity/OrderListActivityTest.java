/*
 * Exercises the appointment order list screen against a BackendServer whose JSON state the tests
 * read and edit directly. setUp restarts the app with a driver profile that points at the server,
 * and openList builds the list for car 1. Rows are taken by calling getView with no recycled view.
 * The tests click the accept, refuse and phone buttons on those rows and accept each confirmation
 * dialog through confirm. They then check the outcome as a toast, a finishing activity with a
 * result intent, or order fields changed in the server state. Changes from the server arrive
 * later, so the tests poll for them with Wait.until.
 */
package cn.elvero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import cn.elvero.Device;
import cn.elvero.R;
import cn.elvero.Wait;
import cn.elvero.model.TripOrderModel;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start(0);
        Device.restartWith("localurl", "http://127.0.0.1:" + server.getPort() + "/pinche/", "name", "张师傅",
                "driverid", "1", "carid", "1", "platenum", "京B12345", "phone", "13800000001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Finds an order in the live server state by orderId and returns null when none matches. The
     * returned object is the one the server holds, so calling addProperty on it changes what the
     * server answers next.
     */
    private JsonObject order(int orderId) {
        for (JsonElement e : server.getState().getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("orderId").getAsInt() == orderId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Polls until the adapter holds exactly the given number of rows; the adapter must already be
     * set, since getAdapter() is dereferenced on every check.
     */
    private static void waitForRows(final ListView list, final int rows) {
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return list.getAdapter().getCount() == rows;
            }
        });
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static void confirm() {
        // Presses the positive button of the most recent dialog, then idles the main looper so the
        // work posted by the click runs before the test asserts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * isTripStart goes in as an extra; with true, the screen refuses to act on appointment orders,
     * as the last test shows.
     */
    private static OrderListActivity openList(boolean isTripStart) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class);
        intent.putExtra("carId", 1);
        intent.putExtra("isTripStart", isTripStart);
        return Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();
    }

    @Test
    public void startingAnAppointmentOrderPutsItOnTheCarOfTheMainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final GridView grid = (GridView) main.findViewById(R.id.gv_passager_info_list);
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                // Waits for three entries on the car's grid before opening the order list, so the
                // later count of four shows exactly one entry added by the started order.
                return grid.getAdapter() != null && grid.getAdapter().getCount() == 3;
            }
        });
        main.findViewById(R.id.tv_order).performClick();
        // Robolectric does not launch started activities by itself, so the list is rebuilt here
        // from the intent that the tv_order click produced.
        Intent started = shadowOf(main).getNextStartedActivity();
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, started).setup().get();
        assertEquals("预约单列表", ((TextView) list.findViewById(R.id.ids_title_name)).getText().toString());
        ListView yi = (ListView) list.findViewById(R.id.lv_order_list_yi);
        waitForRows(yi, 2);
        // Alongside the two rows in lv_order_list_yi, the other list, lv_order_list, holds one.
        assertEquals(1, ((ListView) list.findViewById(R.id.lv_order_list)).getAdapter().getCount());
        assertEquals("吴先生", ((TextView) row(yi, 0).findViewById(R.id.tv_passager_name)).getText().toString());

        // the car carries shared rides: a chartered order may not join them
        row(yi, 0).findViewById(R.id.btn_order_qd_receiving).performClick();
        confirm();
        assertEquals("订单类型不一致，不能执行！", ShadowToast.getTextOfLatestToast());
        // The type mismatch leaves the list open; only a successful start finishes it.
        assertEquals(false, list.isFinishing());

        row(yi, 1).findViewById(R.id.btn_order_qd_receiving).performClick();
        confirm();
        // Starting order 203 finishes the list and puts the order in the result intent as a
        // serializable TripOrderModel.
        assertTrue(list.isFinishing());
        Intent result = shadowOf(list).getResultIntent();
        assertEquals(203, ((TripOrderModel) result.getSerializableExtra("TripOrderModel")).getOrderId());
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return order(203).get("orderStatus").getAsInt() == 2;
            }
        });

        // Feeds the list's result back to the main screen as if it had returned, and the grid must
        // then grow from three entries to four.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, result);
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return grid.getAdapter().getCount() == 4;
            }
        });
    }

    @Test
    public void acceptingAWaitingOrderShowsTheStandInsAnswer() {
        OrderListActivity list = openList(false);
        // Switches to the tab whose rows carry btn_order_receiving.
        list.findViewById(R.id.rb_order_wei).performClick();
        ListView wei = (ListView) list.findViewById(R.id.lv_order_list);
        waitForRows(wei, 1);

        // another driver took it meanwhile
        order(201).addProperty("driverId", 2);
        row(wei, 0).findViewById(R.id.btn_order_receiving).performClick();
        // The row is removed as soon as it is clicked, before the server has answered.
        assertEquals(0, wei.getAdapter().getCount());
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return "该单子已经被接！".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        // Puts order 201 back to no driver; toggling the tabs to yi and back to wei reloads the
        // waiting list from the server.
        order(201).addProperty("driverId", 0);
        list.findViewById(R.id.rb_order_yi).performClick();
        list.findViewById(R.id.rb_order_wei).performClick();
        waitForRows(wei, 1);
        row(wei, 0).findViewById(R.id.btn_order_receiving).performClick();
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return "接单成功！".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After a successful accept, the server records driver 1 on the order and orderStatus 6.
        assertEquals(6, order(201).get("orderStatus").getAsInt());
        assertEquals(1, order(201).get("driverId").getAsInt());
    }

    @Test
    public void aRowShowingADispatchOrderShowsPassengersAndFareForTheNextOrder() {
        OrderListActivity list = openList(false);
        ListView yi = (ListView) list.findViewById(R.id.lv_order_list_yi);
        waitForRows(yi, 2);
        // row 1 is the dispatched order (type 5); its view is then bound to the chartered order
        View reused = yi.getAdapter().getView(0, row(yi, 1), yi);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.tv_order_psg_count).getVisibility());
        assertEquals(View.VISIBLE, reused.findViewById(R.id.tv_order_money).getVisibility());
    }

    @Test
    public void phoneAndRefuseOfAnAcceptedOrder() {
        OrderListActivity list = openList(false);
        ListView yi = (ListView) list.findViewById(R.id.lv_order_list_yi);
        waitForRows(yi, 2);

        // accepted (6): dials at once; dispatched (7): dials once the stand-in says it is still the driver's
        row(yi, 0).findViewById(R.id.tv_passager_phone).performClick();
        // Row 0 dials at once, so the started activity can be taken without waiting.
        assertEquals("tel:13900000014", shadowOf(list).getNextStartedActivity().getDataString());
        row(yi, 1).findViewById(R.id.tv_passager_phone).performClick();
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                // peekNextStartedActivity leaves the intent in place, so the
                // getNextStartedActivity call below can still take it.
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        assertEquals("tel:13900000015", shadowOf(list).getNextStartedActivity().getDataString());

        // With order 203 reassigned to driver 2, the next phone click drops the row and shows a
        // toast instead of dialing.
        order(203).addProperty("driverId", 2);
        row(yi, 1).findViewById(R.id.tv_passager_phone).performClick();
        waitForRows(yi, 1);
        assertEquals("该单子已派给别的司机！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(list).getNextStartedActivity());

        row(yi, 0).findViewById(R.id.btn_refuse).performClick();
        confirm();
        // Refusing closes the list; the server then sets order 202 to status 5.
        assertTrue(list.isFinishing());
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return order(202).get("orderStatus").getAsInt() == 5;
            }
        });
    }

    @Test
    public void duringATripOrWithoutOrdersTheListSaysSo() {
        OrderListActivity list = openList(true);
        ListView yi = (ListView) list.findViewById(R.id.lv_order_list_yi);
        waitForRows(yi, 2);
        // No confirm() follows, because with isTripStart true the refusal is turned away with a
        // toast before any dialog opens.
        row(yi, 0).findViewById(R.id.btn_refuse).performClick();
        assertEquals("行程已启动，不能处理预约订单", ShadowToast.getTextOfLatestToast());

        // Removes orders 204 down to 201 by lookup, then resets ShadowToast so the wait below can
        // pass only on the toast from the new list.
        server.getState().getAsJsonArray("orders").remove(order(204));
        server.getState().getAsJsonArray("orders").remove(order(203));
        server.getState().getAsJsonArray("orders").remove(order(202));
        server.getState().getAsJsonArray("orders").remove(order(201));
        ShadowToast.reset();
        // The list opened here is not kept; only the toast it raises is checked.
        openList(false);
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return "暂时没有预约订单".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
