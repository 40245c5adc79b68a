package cn.elvero;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowToast;

/** Runs the main looper until a condition holds, for replies that arrive from the backend stand-in. */
public final class Wait {
    public interface Condition {
        boolean holds();
    }

    public static void until(Condition condition) {
        until(condition, 5000);
    }

    /** Until the latest toast shows that text. */
    public static void forToast(final String text) {
        until(new Condition() {
            public boolean holds() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    public static void until(Condition condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not reached in " + millis + " ms");
    }
}
