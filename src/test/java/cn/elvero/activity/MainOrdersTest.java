/*
 * Robolectric tests of the order rows on the main screen: calling the passenger, navigating to the
 * first order, reporting the pick-up point, marking a passenger as not on board, and the pay
 * button during a trip. Actions go through tapInRow, which builds a fresh row view from the grid
 * adapter and clicks a child of it. Results are read from the static MainActivity.orderListHold
 * and from the server's orders.
 */
package cn.elvero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.elvero.R;
import cn.elvero.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainOrdersTest extends MainScreenTestBase {

    /**
     * Polls the static order list, which the activity replaces or changes after a server reply.
     */
    private void waitForOrders(final int orders) {
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return MainActivity.orderListHold.size() == orders;
            }
        });
    }

    @Test
    public void callNavigateReportPickUpAndPassengerNotOnCar() {
        startMain(1, 2);
        fix(39.95, 116.45);
        // The phone view of row 0 starts a dial intent, not a call, carrying the passenger's
        // number.
        tapInRow(0, R.id.tv_passager_phone);
        Intent dial = lastStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000011", dial.getDataString());

        // Navigation runs from the last fix, with longitude in firsta and latitude in firstb, to
        // the first order's destination.
        main.findViewById(R.id.tv_navi).performClick();
        Intent navi = lastStarted();
        assertEquals(SimpleGPSNaviActivity.class.getName(), navi.getComponent().getClassName());
        assertEquals("116.45", navi.getStringExtra("firsta"));
        assertEquals("39.95", navi.getStringExtra("firstb"));
        assertEquals("116.6031", navi.getStringExtra("seconda"));
        assertEquals("40.0799", navi.getStringExtra("secondb"));
        assertEquals("首都机场T3航站楼", navi.getStringExtra("goal"));

        // The location button stores the current fix as the order's pick-up point, latitude first:
        // the reverse of the car coordinate's order.
        main.findViewById(R.id.iv_order_location).performClick();
        waitFor("orders", "orderId", 101, "pickupCoordinate", "39.95;116.45");

        // Confirming not-on-board drops order 101 from the list, leaving one order, and sets its
        // status to 5 on the server.
        tapInRow(0, R.id.btn_order_receiving);
        AlertDialog dialog = shownDialog();
        assertEquals("请确定乘客未上车", message(dialog));
        confirm(dialog);
        waitForOrders(1);
        assertEquals("5", field("orders", "orderId", 101, "orderStatus"));
        // the dispatched order left is not navigated to
        main.findViewById(R.id.tv_navi).performClick();
        assertEquals("派单不支持导航！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void duringATripThePayButtonSetsPaidAndNotOnCarIsRefused() {
        startMain(1, 2);
        startTrip();
        // Once the trip is running, not-on-board is refused with a toast and no dialog.
        tapInRow(0, R.id.btn_order_receiving);
        assertEquals("订单已开始计费，不能执行此操作", ShadowToast.getTextOfLatestToast());

        tapInRow(0, R.id.btn_pay_money);
        AlertDialog dialog = shownDialog();
        assertEquals("确定乘客已经付款吗？", message(dialog));
        // Confirming payment sets payStatus 1 on the server, then the held order and the row's
        // label follow; both are polled because they change after the reply.
        confirm(dialog);
        waitFor("orders", "orderId", 101, "payStatus", "1");
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                TextView pay = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.btn_pay_money);
                return MainActivity.orderListHold.get(0).getPayStatus() == 1 && "已付".equals(pay.getText().toString());
            }
        });
        assertEquals("2", field("orders", "orderId", 101, "orderStatus"));
    }

    @Test
    public void aPaidOrderBoundToTheRowOfAnUnpaidOneOffersNoPayment() {
        // Order 102 is paid before start-up, so row 1 is paid while row 0 is not.
        record("orders", "orderId", 102).addProperty("payStatus", 1);
        startMain(1, 2);
        startTrip();
        // the view of the unpaid order 101 (row 0) is bound to the paid order 102 (row 1)
        View row = grid.getAdapter().getView(1, grid.getAdapter().getView(0, null, grid), grid);
        TextView pay = (TextView) row.findViewById(R.id.btn_pay_money);
        assertEquals("已付", pay.getText().toString());
        // A paid button must open no update dialog; idleFor(0) runs the pending main-looper tasks,
        // so such a fragment would already have been added.
        pay.performClick();
        idleFor(0);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("UPDATE_ORDER"));
    }
}
