package cn.elvero.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import backend.BackendServer;
import cn.elvero.App;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateOrderFragmentTest {

    /** A screen that hosts the order form, as a caller would. */
    public static class Host extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            frame.setId(1);
            setContentView(frame);
            getSupportFragmentManager().beginTransaction().add(1, new UpdateOrderFragment()).commit();
        }
    }

    private BackendServer server;
    private App app;
    private Host host;

    @Before
    public void setUp() {
        server = BackendServer.start(0);
        app = Device.restartWith("localurl", "http://127.0.0.1:" + server.getPort() + "/pinche/", "name", "张师傅",
                "driverid", "1", "carid", "1", "platenum", "京B12345", "phone", "13800000001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void open(Intent intent) {
        host = Robolectric.buildActivity(Host.class, intent).setup().get();
    }

    private void check(int id) {
        ((RadioGroup) host.findViewById(id).getParent()).check(id);
    }

    private String text(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    private JsonObject order(int orderId) {
        for (JsonElement e : server.getState().getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("orderId").getAsInt() == orderId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private void waitForOrder(final int orderId, final String key, final String value) {
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return order(orderId) != null && value.equals(order(orderId).get(key).getAsString());
            }
        });
    }

    @Test
    public void savingTheFormCreatesAnOrderOnTheCar() {
        open(new Intent(app, Host.class).putExtra("orderStatus", 0).putExtra("vipName", "刘女士"));
        assertEquals("创建订单", text(R.id.tv_create_order_title));
        assertEquals("保存", text(R.id.btn_create_order));

        host.findViewById(R.id.btn_create_order).performClick();
        assertEquals("请选择起点位置！", ShadowToast.getTextOfLatestToast());
        check(R.id.rbtn_end_point_3);
        host.findViewById(R.id.btn_create_order).performClick();
        assertEquals("请选择乘客人数！", ShadowToast.getTextOfLatestToast());
        check(R.id.rbtn_passenger_2);
        host.findViewById(R.id.btn_create_order).performClick();
        assertEquals("请选择订单价格！", ShadowToast.getTextOfLatestToast());
        check(R.id.rbtn_price_2);
        ((EditText) host.findViewById(R.id.tv_order_point_3)).setText("国贸大厦");
        host.findViewById(R.id.btn_create_order).performClick();

        waitForOrder(302, "goal", "国贸大厦");
        JsonObject created = order(302);
        assertEquals("北京首都机场3号航站楼 40.053069;116.615539 2 200 刘女士 1",
                created.get("origin").getAsString() + " " + created.get("originCoordinate").getAsString() + " "
                        + created.get("passengerNum").getAsInt() + " " + created.get("areaName").getAsString() + " "
                        + created.get("userName").getAsString() + " " + created.get("carId").getAsInt());
    }

    @Test
    public void updatingChangesTheCurrentOrder() {
        TripOrderModel current = new TripOrderModel();
        current.setOrderId(101);
        current.setOrigin("北京首都机场2号航站楼");
        current.setGoal("国贸大厦");
        current.setPassengerNum(2);
        current.setAreaName("250");
        open(new Intent(app, Host.class).putExtra("orderStatus", 1).putExtra("vipName", "刘女士")
                .putExtra("TripOrderModel", current));
        assertEquals("修改订单", text(R.id.tv_create_order_title));
        assertEquals("更新", text(R.id.btn_create_order));
        assertEquals("国贸大厦", text(R.id.tv_order_point_3));
        assertEquals(R.id.rbtn_end_point_2, ((RadioGroup) host.findViewById(R.id.rg_airpot)).getCheckedRadioButtonId());
        assertEquals(R.id.rbtn_passenger_2, ((RadioGroup) host.findViewById(R.id.rg_order_psg_number)).getCheckedRadioButtonId());
        assertEquals(R.id.rbtn_price_3, ((RadioGroup) host.findViewById(R.id.rg_order_price)).getCheckedRadioButtonId());

        check(R.id.rbtn_passenger_3);
        check(R.id.rbtn_price_5);
        host.findViewById(R.id.btn_create_order).performClick();
        waitForOrder(101, "areaName", "400");
        assertEquals(3, order(101).get("passengerNum").getAsInt());
        assertEquals("北京首都机场2号航站楼", order(101).get("origin").getAsString());
    }
}
