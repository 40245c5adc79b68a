package cn.elvero;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/** Runs the main looper until a condition holds, for replies that arrive from the backend stand-in. */
public final class Wait {
    public interface Condition {
        boolean holds();
    }

    public static void until(Condition condition) {
        until(condition, 5000);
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
