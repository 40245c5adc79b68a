/*
 * Checks the city picker against a local backend. The grid should load the city list, a tap should
 * save the city's server URL and open login, and with no network a toast should say so. Setup
 * clears the stored prefs and points the base URL at the backend.
 */
package cn.elvero.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.GridView;
import android.widget.TextView;

import backend.BackendServer;
import cn.elvero.App;
import cn.elvero.Device;
import cn.elvero.R;
import cn.elvero.Wait;
import cn.elvero.util.ConfigerHelper;
import cn.elvero.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChooseCityActivityTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start(0);
        App app = Device.restartWith();
        // Saved without a trailing slash, while the URL expected after the tap ends in "/pinche/".
        ConfigerHelper.getInstance(app).putKeyValue(ConfigerHelper.Base_Url_Key,
                "http://127.0.0.1:" + server.getPort() + "/pinche");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tappingACityStoresItsUrlAndOpensLogin() {
        ChooseCityActivity activity = Robolectric.buildActivity(ChooseCityActivity.class).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.mGridView);
        // Waits until the reply has filled the grid with exactly one city.
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return grid.getAdapter() != null && grid.getAdapter().getCount() == 1;
            }
        });
        TextView city = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_choosecity);
        assertEquals("北京", city.getText().toString());

        grid.performItemClick(null, 0, 0);
        String url = "http://127.0.0.1:" + server.getPort() + "/pinche/";
        // The URL must reach both the "localurl" preference and App.localUrl.
        assertEquals(url, Constants.getSharedPreferences(activity, "localurl", ""));
        assertEquals(url, App.localUrl);
        // The login screen should be the next activity started.
        assertEquals(NewLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutANetworkSaysSo() {
        ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is removed before the screen is built, and the toast is checked right after
        // setup, without waiting.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(ChooseCityActivity.class).setup();
        assertEquals("网络不可用，请检查您的网络", ShadowToast.getTextOfLatestToast());
    }
}
