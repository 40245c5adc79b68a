package cn.elvero;

import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

/** The app's data on the device, as an earlier run left it. */
public final class Device {

    /** Stores key, value pairs in the "driver" prefs, then starts the app process anew. */
    public static App restartWith(String... keyValues) {
        App app = (App) RuntimeEnvironment.getApplication();
        SharedPreferences.Editor editor = app.getSharedPreferences("driver", 0).edit().clear();
        for (int i = 0; i < keyValues.length; i += 2) {
            editor.putString(keyValues[i], keyValues[i + 1]);
        }
        editor.commit();
        app.onCreate();
        return app;
    }
}
