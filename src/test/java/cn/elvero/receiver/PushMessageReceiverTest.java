/*
 * Sends JPush broadcasts to the app and checks what PushMessageReceiver does with each action. A
 * custom message raises the static count, starts HomeOrdersActivity as a new task, and
 * rebroadcasts the message within the app under FORWARD. Registration, notification and connection
 * actions are only expected to log under the receiver's tag. Every broadcast goes through push,
 * which idles the main looper so the receiver has run before the asserts. forwarded picks the
 * rebroadcasts out of all the intents the app has sent.
 */
package cn.elvero.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.elvero.activity.HomeOrdersActivity;
import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {
    /**
     * Action of the receiver's in-app rebroadcast, which carries the extras message and extras.
     */
    private static final String FORWARD = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // count is static, so each test sets it back to 0 before counting.
        PushMessageReceiver.count = 0;
    }

    /** What the JPush stand-in delivers: its action, with extras, to this app. */
    private void push(Intent intent) {
        // Setting the package makes the broadcast explicit to this app, so only its own receivers
        // get it.
        intent.setPackage(app.getPackageName());
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Intent> forwarded() {
        List<Intent> found = new ArrayList<Intent>();
        // The recorded broadcasts also include the ones push sent itself, so the action filter
        // keeps only the receiver's rebroadcasts.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (FORWARD.equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    @Test
    public void aCustomMessageIsCountedOpensTheHomeScreenAndIsForwarded() {
        push(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "{\"isMessage\":\"3\",\"message\":\"hi\"}")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"k\":\"v\"}"));

        assertEquals(1, PushMessageReceiver.count);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeOrdersActivity.class.getName(), home.getComponent().getClassName());
        // The mask checks FLAG_ACTIVITY_NEW_TASK alone. Android needs it for a start from a
        // receiver's context, and other flags may also be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent forward = forwarded().get(0);
        // The rebroadcast is expected to stay within the app's own package.
        assertEquals(app.getPackageName(), forward.getPackage());
        assertEquals("{\"isMessage\":\"3\",\"message\":\"hi\"}", forward.getStringExtra("message"));
        assertEquals("{\"k\":\"v\"}", forward.getStringExtra("extras"));

        // empty extras are not forwarded; the message still is
        push(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "second")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{}"));
        // count adds up across messages, so it is 2 after the second one.
        assertEquals(2, PushMessageReceiver.count);
        assertEquals("second", forwarded().get(1).getStringExtra("message"));
        // With extras "{}", the extras extra is expected to be absent, not the text "{}".
        assertNull(forwarded().get(1).getStringExtra("extras"));
    }

    @Test
    public void registrationNotificationAndConnectionActionsOnlyLog() {
        push(new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-1"));
        push(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7));
        push(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7));
        push(new Intent(JPushInterface.ACTION_CONNECTION_CHANGE).putExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, true));

        assertEquals(0, PushMessageReceiver.count);
        // getNextStartedActivity gives null when nothing was started, so none of the four actions
        // may open a screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, forwarded().size());
        // Joins the tag's messages one per line, so each expected line can be searched with its
        // newline, and the whole log becomes the failure message.
        String log = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PushMessageReceiver")) {
            log += item.msg + "\n";
        }
        assertTrue(log, log.contains("接收Registration Id : reg-1\n") && log.contains("通知的ID: 7\n")
                && log.contains("用户点击打开了通知\n") && log.contains("connected state change to true\n"));
    }
}
