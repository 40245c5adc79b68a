/*
 * Installs a process-wide uncaught-exception handler that logs the crash under the given tag and
 * reports it to an OnCrash callback in two phases. onPreTerminate runs on a fresh Looper thread,
 * then, after the configured sleep, onTerminate runs on the crashing thread. Nothing happens until
 * init is called.
 */
package cn.elvero.common;

import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.util.LogUtils;

public class CrashHandler {

    public interface OnCrash {
        void onPreTerminate(Thread thread, Throwable ex);

        void onTerminate(Thread thread, Throwable ex);
    }

    private final String mTAG;

    /**
     * 在终止前, 休眠毫秒数
     */
    private long mPreTerminateMillis;
    private OnCrash mOnCrash;

    public CrashHandler(String tag) {
        mTAG = tag;
    }

    public void init(long preTerminateMillis, final OnCrash onCrash) {
        mPreTerminateMillis = preTerminateMillis;
        mOnCrash = onCrash;

        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(final Thread thread, final Throwable ex) {
                LogUtils.e("mTag = " + mTAG + ", Thread = " + thread, ex);
                new Thread() {
                    @Override
                    public void run() {
                        // The Looper lets the callback post to this thread's queue; loop() does
                        // not return until the looper quits, so this thread keeps running.
                        Looper.prepare();
                        if (mOnCrash != null)
                            mOnCrash.onPreTerminate(thread, ex);
                        Looper.loop();
                    }
                }.start();
                SystemClock.sleep(mPreTerminateMillis);

                if (mOnCrash != null)
                    mOnCrash.onTerminate(thread, ex);
            }

        });
    }
}
