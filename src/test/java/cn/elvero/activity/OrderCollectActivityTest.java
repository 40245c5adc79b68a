/*
 * Checks that the order history screen lists finished orders after the app restarts with a stored
 * driver profile. The test starts a BackendServer on a free port and points the app at it. It then
 * runs a trip through MainControl, calling waitForReply after createTrip and after endTrip because
 * both answer through the callback rather than on return. Finally it reads the history list
 * straight from its adapter.
 */
package cn.elvero.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import cn.elvero.App;
import cn.elvero.Device;
import cn.elvero.R;
import cn.elvero.Wait;
import cn.elvero.common.interfaces.ActionCallback;
import cn.elvero.logic.MainControl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderCollectActivityTest {
    private BackendServer server;
    /**
     * Set by the MainControl callback and cleared by waitForReply, so each wait passes only on a
     * reply that arrived after the previous one was used.
     */
    private Intent reply;

    @Before
    public void setUp() {
        // Port 0 lets the server take any free port, so the app's URL is built from getPort()
        // afterwards.
        server = BackendServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void waitForReply() {
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return reply != null;
            }
        });
        // Clearing the reply makes the next waitForReply block until a fresh reply arrives;
        // without it, the wait after endTrip would pass at once on the createTrip reply.
        reply = null;
    }

    @Test
    public void listsTheFinishedOrdersOfTheStoredDriverAfterAColdStart() {
        // driverId is a static field, so a value set by another test in the same run would
        // otherwise carry into this restart.
        NewLoginActivity.driverId = 0;
        App app = Device.restartWith("localurl", "http://127.0.0.1:" + server.getPort() + "/pinche/",
                "name", "张师傅", "driverid", "1", "carid", "1", "platenum", "京B12345");
        // a trip over order 101, ended at 60 yuan
        ActionCallback callback = new ActionCallback() {
            public void callback(Intent intent) {
                reply = intent;
            }
        };
        MainControl control = new MainControl(callback);
        control.createTrip(app.entity, "首都机场T3航站楼", "国贸大厦", "101", 2, 0, "1", "0");
        waitForReply();
        control.endTrip(0, 25.0, 60.0);
        waitForReply();

        OrderCollectActivity history = Robolectric.buildActivity(OrderCollectActivity.class).setup().get();
        final ListView list = (ListView) history.findViewById(R.id.mListView);
        // The adapter is only set once loading has finished, so the test polls for it instead of
        // reading it right after setup.
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return list.getAdapter() != null;
            }
        });
        assertEquals(2, list.getAdapter().getCount());
        // A null convertView makes the adapter inflate a fresh row, so the checks see exactly what
        // position 0 binds.
        View row = list.getAdapter().getView(0, null, list);
        // The phone is shown with its middle digits masked by asterisks.
        assertEquals("138****0001", ((TextView) row.findViewById(R.id.tv_passager_phone)).getText().toString());
        assertEquals("首都机场T3航站楼", ((TextView) row.findViewById(R.id.tv_passager_start_point)).getText().toString());
        assertEquals("国贸大厦", ((TextView) row.findViewById(R.id.tv_passager_end_point)).getText().toString());
        assertEquals("实际费用：60.0元", ((TextView) row.findViewById(R.id.actualfee)).getText().toString());
    }
}
