/*
 * Tests the daily report screen for one driver against a local backend that serves order sources
 * and keeps submitted reports. Each source fills one row with a name label and count and amount
 * fields, and the driverId extra picks whose report is sent. Each test fills rows and submits,
 * then checks the toast, whether the screen closes, and what the backend stored.
 */
package cn.elvero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;
import cn.elvero.Device;
import cn.elvero.R;
import cn.elvero.Wait;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DayReportActivityTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start(0);
        Device.restartWith("localurl", "http://127.0.0.1:" + server.getPort() + "/pinche/");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Opens the screen for that driver and waits until row ll0 is shown, which marks the sources
     * as loaded.
     */
    private DayReportActivity open(int driverId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DayReportActivity.class);
        intent.putExtra("driverId", driverId);
        final DayReportActivity report = Robolectric.buildActivity(DayReportActivity.class, intent).setup().get();
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return report.findViewById(R.id.ll0).getVisibility() == View.VISIBLE;
            }
        });
        return report;
    }

    @Test
    public void submitsTheCountsOfEachSourceForThePickedDay() {
        DayReportActivity report = open(1);
        assertEquals("电话叫车", ((TextView) report.findViewById(R.id.from0)).getText().toString());
        assertEquals("网络预约", ((TextView) report.findViewById(R.id.from2)).getText().toString());
        // Three sources fill rows 0 to 2, so row ll3 stays hidden.
        assertEquals(View.GONE, report.findViewById(R.id.ll3).getVisibility());

        report.findViewById(R.id.pickdate).performClick();
        // Idling the main looper lets the date picker dialog appear before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's month is zero-based, so month 5 shows as 06 in the label.
        picker.updateDate(2025, 5, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling again runs the positive button's handler, which updates the label.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2025-06-03", ((TextView) report.findViewById(R.id.showdate)).getText().toString());

        ((EditText) report.findViewById(R.id.number0)).setText("3");
        ((EditText) report.findViewById(R.id.price0)).setText("120.5");
        ((EditText) report.findViewById(R.id.number2)).setText("1");
        report.findViewById(R.id.submit).performClick();
        Wait.forToast("提交成功！");
        assertTrue(report.isFinishing());
        JsonObject kept = server.getState().getAsJsonArray("reports").get(0).getAsJsonObject();
        assertEquals("2025-06-03", kept.get("date").getAsString());
        // Items follow source order and every value is sent as a string. Blank fields become "0":
        // row 1 was left empty, and row 2 has a count but no amount.
        assertEquals("[{\"source_id\":\"1\",\"count\":\"3\",\"amount\":\"120.5\"},"
                + "{\"source_id\":\"2\",\"count\":\"0\",\"amount\":\"0\"},"
                + "{\"source_id\":\"3\",\"count\":\"1\",\"amount\":\"0\"}]", kept.get("items").toString());
    }

    @Test
    public void aRefusedReportStaysOpen() {
        // The backend refuses driver 99. Submitting the untouched form should show failure, keep
        // the screen open and store nothing.
        DayReportActivity report = open(99);
        report.findViewById(R.id.submit).performClick();
        Wait.forToast("提交失败！");
        assertEquals(false, report.isFinishing());
        assertEquals(0, server.getState().getAsJsonArray("reports").size());
    }

    @Test
    public void moreSourcesThanRowsShowNoneAndTheReportStillGoesOut() {
        for (int id = 4; id <= 9; id++) {
            JsonObject source = new JsonObject();
            source.addProperty("source_id", id);
            source.addProperty("source_name", "来源" + id);
            // Six more sources, ids 4 to 9, make nine in all.
            server.getState().getAsJsonArray("orderSources").add(source);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DayReportActivity.class);
        intent.putExtra("driverId", 1);
        DayReportActivity report = Robolectric.buildActivity(DayReportActivity.class, intent).setup().get();
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                // Row ll0 never becomes visible here, so the test instead waits for a dialog to
                // have appeared and closed again.
                return ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // With more sources than rows, no row is shown, yet the report should still go through.
        assertEquals(View.GONE, report.findViewById(R.id.ll0).getVisibility());
        report.findViewById(R.id.submit).performClick();
        Wait.forToast("提交成功！");
    }
}
