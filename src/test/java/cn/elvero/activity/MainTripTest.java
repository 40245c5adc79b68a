/*
 * Robolectric tests of running a trip: refusal without orders, distance and time counted from
 * fixes and timer ticks, the fare shown and stored at the end, and the fare rules under several
 * price strategies. price writes strategy keys into the app's price preferences. fare opens the
 * end-of-trip dialog, cancels it and returns the text from the total onward. fareRules changes
 * keys between fare calls within one running trip and checks each new total.
 */
package cn.elvero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import cn.elvero.R;
import cn.elvero.Wait;
import cn.elvero.util.Constants;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTripTest extends MainScreenTestBase {

    /** The price strategy as the login stores it. */
    private void price(String... keyValues) {
        // Takes key-value pairs in turn; an odd count makes keyValues[i + 1] go out of range.
        for (int i = 0; i < keyValues.length; i += 2) {
            Constants.setPriceStrategyPreferences(app(), keyValues[i], keyValues[i + 1]);
        }
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The fare the end-of-trip dialog shows; the driver cancels it. */
    private String fare() {
        main.findViewById(R.id.img_btn_start_route).performClick();
        AlertDialog dialog = shownDialog();
        String text = message(dialog);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Cuts the message at the total label, so only the total and anything after it is
        // compared.
        return text.substring(text.indexOf("合计："));
    }

    /** Lets the minutes pass, half a second into the next timer tick. */
    private void minutes(int m) {
        // e.g. 8 minutes gives 480500 ms; the extra half second makes the tick that falls on the
        // last whole second run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(m * 60000L + 500));
    }

    @Test
    public void routeWithoutOrdersIsRefused() {
        // Driver 2 has no orders, so the route button shows the empty-car image and no dialog
        // opens.
        startMain(2, 0);
        assertEquals(R.drawable.emptycar, routeImage());
        main.findViewById(R.id.img_btn_start_route).performClick();
        assertEquals("无订单时无法启动行程！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tripRunsAddsUpTheDistanceAndEndsWithTheFare() {
        price("baseprice", "13.0", "lengthkm", "3", "baseminites", "5", "exclength", "2.3", "overminites", "0.5",
                "peakprice", "4.6", "nightprice", "3.0", "emptyrun", "15", "emptyrun_price", "1.15");
        startMain(1, 2);
        startTrip();
        // Starting the trip creates trip 1 on the server, holding both order ids.
        assertEquals("[101,102]", field("trips", "tripId", 1, "orderIds"));

        // The first fix only starts locating. The next two fixes are 0.02 degrees of latitude
        // apart each, adding up to the 4.45 km shown.
        fix(39.90, 116.40);
        assertEquals("定位开始", ShadowToast.getTextOfLatestToast());
        idleFor(2);
        fix(39.92, 116.40);
        idleFor(2);
        fix(39.94, 116.40);
        assertEquals("4.45公里", text(R.id.tv_main_distance));
        minutes(8);
        // The two idleFor(2) calls add four seconds to the eight minutes, which gives 08:04.
        assertEquals("08:04", text(R.id.tv_main_timer));

        main.findViewById(R.id.img_btn_start_route).performClick();
        AlertDialog dialog = shownDialog();
        String info = message(dialog);
        // The distance counts as 4 whole km (stored as currentMileage 4.0): 13.0 base, (4 - 3) km
        // × 2.3 = 2.3, and (8 - 5) minutes × 0.5 = 1.5, for a total of 16.8.
        assertTrue(info, info.contains("本次行程：4.45公里\n本次时长：08:04\n起步价：13.0元\n里程费：2.3元\n时长费：1.5元\n合计：16.8元"));
        confirm(dialog);
        // Confirming stores the fare as both localPrice and price, completes order 101 with status
        // 4 and resets the screen's timer, distance and route image.
        waitFor("trips", "tripId", 1, "localPrice", "16.8");
        waitFor("trips", "tripId", 1, "price", "16.8");
        assertEquals("4.0", field("trips", "tripId", 1, "currentMileage"));
        assertEquals("4", field("orders", "orderId", 101, "orderStatus"));
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return routeImage() == R.drawable.emptycar;
            }
        });
        assertEquals("00:00", text(R.id.tv_main_timer));
        assertEquals("0.0公里", text(R.id.tv_main_distance));
    }

    @Test
    public void fareRules() {
        price("baseprice", "10", "lengthkm", "3", "baseminites", "10", "exclength", "2", "permellige", "9", "overminites", "1",
                "peakprice", "3", "nightprice", "4", "emptyrun", "5", "emptyrun_price", "0.5");
        startMain(1, 2);
        startTrip();
        minutes(6);
        // 1 km at least, 6 minutes
        assertEquals("合计：10.0元", fare());
        price("baseminites", "5");
        // Five base minutes leave 1 extra minute at overminites 1, so 10 + 1 = 11.0.
        assertEquals("合计：11.0元", fare());
        price("lengthkm", "0", "baseminites", "10");
        // With lengthkm 0 the single kilometre costs exclength 2, so 10 + 2 = 12.0.
        assertEquals("合计：12.0元", fare());
        price("baseminites", "5");
        // Both extras together: 10 + 2 + 1 = 13.0.
        assertEquals("合计：13.0元", fare());

        price("lengthkm", "3", "baseminites", "10", "peakhour_estart", "0:00", "peakhour_eend", "23:59");
        // A peak window spanning the whole day gives 13.0, the base 10 plus peakprice 3.
        assertEquals("合计：13.0元", fare());
        price("peakhour_estart", "", "nightadd_start", "0:00", "nightadd_end", "0:00");
        // Night start and end both at 0:00 give 14.0, the base 10 plus nightprice 4.
        assertEquals("合计：14.0元", fare());
        price("nightadd_start", "", "emptyrun", "0");
        // With emptyrun 0 the total is 10.5, the base 10 plus emptyrun_price 0.5.
        assertEquals("合计：10.5元", fare());
    }
}
