/*
 * Keeps one shared instance and, on each refresh, writes the current time as TrackUtil formats it
 * under "lastActiveTime". The context passed on later getInstance calls is ignored.
 */
package cn.elvero.util;

import android.content.Context;

/**
 * 记录最近一次活动时间
 */
public class SessionManager {

	private static SessionManager instance;

	private Context context;

	private SessionManager(Context context) {
		// Keeping the application context means the static instance holds no Activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized SessionManager getInstance(Context context) {
		if (instance == null) {
			instance = new SessionManager(context);
		}
		return instance;
	}

	public void refresh() {
		Constants.setSharedPreferences(context, "lastActiveTime", TrackUtil.now());
	}
}
