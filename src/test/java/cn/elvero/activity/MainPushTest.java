/*
 * Robolectric tests of push messages on the main screen. They cover instant calls shown as grab
 * dialogs with a countdown, dispatched orders shown with a call button, and other orders counted
 * on a badge. push broadcasts a message with the push library's receive action. call turns a call
 * record from the server state into an instant-call message. dialogWith polls the shown dialogs
 * for the one belonging to the current activity that holds a given view and origin. The server's
 * answers to a grab (already taken, cancelled by the passenger, driver busy) are checked as
 * toasts.
 */
package cn.elvero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.elvero.R;
import cn.elvero.Wait;
import cn.elvero.receiver.PushMessageReceiver;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainPushTest extends MainScreenTestBase {

    /** What the push service delivers to the app. */
    private void push(String message) {
        // The broadcast is limited to the app's package, and idling the main looper lets the
        // receiver run before push returns.
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        intent.setPackage(app().getPackageName());
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
        intent.putExtra(JPushInterface.EXTRA_EXTRA, "{}");
        app().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An instant call of the stand-in, pushed as the dispatch server pushes it. */
    private String call(int hid) {
        // Copies the record so that setting appointType 2 changes only the message, not the
        // server's state.
        JsonObject call = record("calls", "hid", hid).deepCopy();
        call.addProperty("appointType", 2);
        return call.toString();
    }

    /** The dialog of this screen that shows the view and, if given, the origin. */
    private Dialog dialogWith(final int id, final String origin) {
        // A one-element array lets the anonymous condition hand the found dialog back to the
        // caller.
        final Dialog[] found = new Dialog[1];
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                // Keeps the last match among all dialogs ever shown. A match must still be
                // showing, belong to this activity's context, hold the view, and show the origin
                // when one is given, so dialogs left by an earlier startMain in the same test are
                // skipped.
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d.isShowing() && d.findViewById(id) != null
                            && ((ContextWrapper) d.getContext()).getBaseContext() == main
                            && (origin == null || origin.equals(text(d, R.id.origin)))) {
                        found[0] = d;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void grab(int hid) {
        push(call(hid));
        // Clicks the grab button of whichever call dialog is found first, without checking its
        // origin.
        dialogWith(R.id.roborder, null).findViewById(R.id.roborder).performClick();
    }

    @Test
    public void pushedCallCountsDownAndIsGrabbedDispatchedOrderIsCalledOthersRaiseTheBadge() {
        startMain(1, 2);
        fix(39.95, 116.45);
        push(call(501));
        final Dialog dialog = dialogWith(R.id.roborder, "王府井");
        assertEquals("北京站", text(dialog, R.id.goal));
        String distance = text(dialog, R.id.callcartitle);
        // Only the wording around the distance is checked, since the number depends on the fix.
        assertTrue(distance, distance.startsWith("距您") && distance.endsWith("公里"));
        // Waits until the countdown shows 9 before grabbing, so the grab happens while the
        // countdown is running.
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return "9".equals(text(dialog, R.id.time));
            }
        });
        dialog.findViewById(R.id.roborder).performClick();
        Wait.forToast("接单成功");
        // A successful grab adds one order to the held list, marks the call as taken (hicar_status
        // 1) and binds order 302 to car 1.
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return MainActivity.orderListHold.size() == 3;
            }
        });
        assertEquals("1", field("calls", "hid", 501, "hicar_status"));
        assertEquals("1", field("orders", "orderId", 302, "carId"));

        // An ordertype 5 push shows a dialog with the phone number masked; its call button sets
        // order 203 to status 2, adds it as the fourth held order and dials the full number.
        push("{\"appointType\":1,\"ordertype\":5,\"orderId\":203,\"userPhone\":\"13900000015\"}");
        Dialog send = dialogWith(R.id.sendordercall, null);
        assertEquals("139****0015", text(send, R.id.sendorderphone));
        send.findViewById(R.id.sendordercall).performClick();
        waitFor("orders", "orderId", 203, "orderStatus", "2");
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return MainActivity.orderListHold.size() == 4;
            }
        });
        assertEquals("tel:13900000015", lastStarted().getDataString());

        // Other order types only raise the badge, which shows 3 after this push; opening the order
        // list hides the badge and resets the receiver's static count to 0.
        push("{\"appointType\":1,\"ordertype\":0,\"orderId\":201}");
        TextView badge = (TextView) main.findViewById(R.id.btn_new_order);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
        main.findViewById(R.id.tv_order).performClick();
        assertEquals(OrderListActivity.class.getName(), lastStarted().getComponent().getClassName());
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(0, PushMessageReceiver.count);
    }

    @Test
    public void grabAnswers() {
        startMain(1, 2);
        fix(39.95, 116.45);
        // Each answer is tried on a fresh main screen, and dialogWith skips the dialogs of the
        // previous one.
        grab(503);
        Wait.forToast("订单已被接");

        startMain(1, 2);
        fix(39.95, 116.45);
        grab(504);
        Wait.forToast("乘客已取消该订单");

        startMain(1, 2);
        fix(39.95, 116.45);
        // With a trip running, the grab is refused and the call stays open with hicar_status 0.
        startTrip();
        grab(502);
        Wait.forToast("您有未完成的订单，暂时不能接单");
        assertEquals("0", field("calls", "hid", 502, "hicar_status"));
    }

    @Test
    public void droppedCallsGiveWayToTheNextOpenCall() {
        startMain(1, 2);
        fix(39.95, 116.45);
        // Two calls arrive but one dialog shows at a time; cancelling the first brings up the
        // second.
        push(call(501));
        push(call(502));
        dialogWith(R.id.callcarcancel, "王府井").findViewById(R.id.callcarcancel).performClick();
        dialogWith(R.id.roborder, "国贸大厦");

        // no answer within the countdown
        startMain(1, 2);
        fix(39.95, 116.45);
        push(call(501));
        push(call(502));
        final Dialog first = dialogWith(R.id.roborder, "王府井");
        // Waits up to 15 seconds for the first dialog to close on its own, after which the second
        // call must show.
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return !first.isShowing();
            }
        }, 15000);
        dialogWith(R.id.roborder, "国贸大厦");
    }

    @Test
    public void callBeforeTheFirstFixShowsAndTheNextCallCountsDownWhenItsListComesLate() throws InterruptedException {
        // No fix is given, so the distance line shows the no-distance text for every call.
        startMain(1, 2);
        push(call(501));
        push(call(502));
        Dialog first = dialogWith(R.id.callcarcancel, "王府井");
        assertEquals("未获取到距离", text(first, R.id.callcartitle));
        // the open calls come after the dropped call's countdown has ended
        synchronized (server) {
            // The click and the two-second sleep both happen while this thread holds the server
            // lock, the lock under which these tests read and change the server's state.
            first.findViewById(R.id.callcarcancel).performClick();
            Thread.sleep(2000);
        }
        final Dialog next = dialogWith(R.id.roborder, "国贸大厦");
        assertEquals("未获取到距离", text(next, R.id.callcartitle));
        // its countdown shows
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                // Passes as soon as the next dialog's countdown text is not empty.
                return !text(next, R.id.time).isEmpty();
            }
        });
    }
}
