/*
 * Drives the order form, CreateOrderActivity, in both of its modes on top of the main screen from
 * MainScreenTestBase. One mode creates an order from the grid's add row; the other edits an order
 * passed in the intent. Each test checks the form's title and button text, the validation toasts,
 * the stored order as read back through record and field, and whether the form finishes. The
 * helpers share the form field: open must run before check or text, which always act on the form
 * opened last.
 */
package cn.elvero.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.elvero.R;
import cn.elvero.Wait;
import cn.elvero.activity.CreateOrderActivity;
import cn.elvero.activity.MainActivity;
import cn.elvero.activity.MainScreenTestBase;
import cn.elvero.model.TripOrderModel;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateOrderFragmentTest extends MainScreenTestBase {

    /**
     * Set by open; replaced each time a form is opened, so later check and text calls act on the
     * newest one.
     */
    private CreateOrderActivity form;

    private void open(Intent intent) {
        form = Robolectric.buildActivity(CreateOrderActivity.class, intent).setup().get();
    }

    /**
     * Checks through the parent RadioGroup so that the group's checked id and its change listener
     * update. The button must sit directly inside its group, or the cast throws.
     */
    private void check(int id) {
        ((RadioGroup) form.findViewById(id).getParent()).check(id);
    }

    private String text(int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    @Test
    public void theAddRowOpensTheFormAndTheSavedOrderJoinsTheGrid() {
        startMain(1, 2);
        // a tap on the add row's cell itself
        grid.performItemClick(null, 2, 0);
        tapInRow(2, R.id.img_btn_create_order);
        Intent started = lastStarted();
        assertEquals(CreateOrderActivity.class.getName(), started.getComponent().getClassName());
        open(started);
        assertEquals("创建订单", text(R.id.tv_create_order_title));
        assertEquals("保存", text(R.id.btn_create_order));

        // The first save has nothing chosen. Each later click follows one more choice, and the
        // toast names the next missing item: start point, then passenger count, then price.
        form.findViewById(R.id.btn_create_order).performClick();
        assertEquals("请选择起点位置！", ShadowToast.getTextOfLatestToast());
        check(R.id.rbtn_end_point_3);
        form.findViewById(R.id.btn_create_order).performClick();
        assertEquals("请选择乘客人数！", ShadowToast.getTextOfLatestToast());
        check(R.id.rbtn_passenger_2);
        form.findViewById(R.id.btn_create_order).performClick();
        assertEquals("请选择订单价格！", ShadowToast.getTextOfLatestToast());
        // No toast is asserted for an empty goal, because the goal text is typed only after all
        // three groups are set.
        check(R.id.rbtn_price_2);
        ((EditText) form.findViewById(R.id.tv_order_point_3)).setText("国贸大厦");
        form.findViewById(R.id.btn_create_order).performClick();

        // The success toast is waited for rather than read at once, so the save is expected to
        // finish after performClick returns; only then is the form expected to be finishing.
        Wait.forToast("订单创建成功");
        assertTrue(form.isFinishing());
        // The new order is expected under id 302. Its fields are joined into one string so that a
        // single assertion shows every mismatch. End point 3 should give the origin text and
        // coordinate shown, passenger button 2 gives 2, and price button 2 gives area name "200".
        JsonObject created = record("orders", "orderId", 302);
        assertEquals("北京首都机场3号航站楼 40.053069;116.615539 2 200 1 010",
                created.get("origin").getAsString() + " " + created.get("originCoordinate").getAsString() + " "
                        + created.get("passengerNum").getAsInt() + " " + created.get("areaName").getAsString() + " "
                        + created.get("carId").getAsInt() + " " + created.get("citycode").getAsString());
        // The grid updates later, so the test polls until three orders are held and the grid has
        // four cells. That is one cell more than the held orders, which fits the add row.
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return MainActivity.orderListHold.size() == 3 && grid.getAdapter().getCount() == 4;
            }
        });
        // The typed goal is expected on the third held order, index 2.
        assertEquals("国贸大厦", MainActivity.orderListHold.get(2).getGoal());
    }

    @Test
    public void updatingChangesTheGivenOrderAndAFailureKeepsTheForm() {
        startMain(1, 2);
        // Only the fields the form shows are set. The intent also carries orderStatus 1, and with
        // it the form is expected to open in edit mode with its fields filled.
        TripOrderModel current = new TripOrderModel();
        current.setOrderId(101);
        current.setOrigin("北京首都机场2号航站楼");
        current.setGoal("国贸大厦");
        current.setPassengerNum(2);
        current.setAreaName("250");
        Intent intent = new Intent(app(), CreateOrderActivity.class).putExtra("orderStatus", 1)
                .putExtra("TripOrderModel", current);
        open(intent);
        assertEquals("修改订单", text(R.id.tv_create_order_title));
        assertEquals("更新", text(R.id.btn_create_order));
        assertEquals("国贸大厦", text(R.id.tv_order_point_3));
        // The groups are expected to be preselected from the model: terminal 2 origin maps to end
        // point 2, 2 passengers to passenger 2, and area name "250" to price 3.
        assertEquals(R.id.rbtn_end_point_2, ((RadioGroup) form.findViewById(R.id.rg_airpot)).getCheckedRadioButtonId());
        assertEquals(R.id.rbtn_passenger_2, ((RadioGroup) form.findViewById(R.id.rg_order_psg_number)).getCheckedRadioButtonId());
        assertEquals(R.id.rbtn_price_3, ((RadioGroup) form.findViewById(R.id.rg_order_price)).getCheckedRadioButtonId());

        // Passengers 3 and price 5 are expected to be stored as "3" and "400". field is compared
        // with text, so numbers are checked as strings, and the origin must stay as it was.
        check(R.id.rbtn_passenger_3);
        check(R.id.rbtn_price_5);
        form.findViewById(R.id.btn_create_order).performClick();
        Wait.forToast("订单更新成功");
        assertTrue(form.isFinishing());
        assertEquals("400", field("orders", "orderId", 101, "areaName"));
        assertEquals("3", field("orders", "orderId", 101, "passengerNum"));
        assertEquals("北京首都机场2号航站楼", field("orders", "orderId", 101, "origin"));

        // an order the server does not know: the form stays until cancelled
        current.setOrderId(999);
        open(intent.putExtra("TripOrderModel", current));
        form.findViewById(R.id.btn_create_order).performClick();
        Wait.forToast("订单更新失败");
        // On failure the form must stay open with its choices; only the cancel button finishes it.
        assertFalse(form.isFinishing());
        form.findViewById(R.id.btn_create_order_cancel).performClick();
        assertTrue(form.isFinishing());
    }
}
