/*
 * Sets up the process when it starts: it starts push, reads the saved server address and driver
 * login fields from shared preferences into one LoginInfoEntity, and installs a crash handler.
 * Screens report themselves through resumeActivity and destroyActivity. This builds a map that
 * finishAllActivity and exit use to close every tracked screen before the process is killed. On a
 * crash, AppCrash first broadcasts a crash intent and then calls exit. getInstance returns the
 * instance stored near the end of onCreate, so it is null until onCreate has got that far.
 */
package cn.elvero;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.elvero.common.CrashHandler;
import cn.elvero.common.DateUtils;
import cn.elvero.entity.LoginInfoEntity;
import cn.elvero.http.HttpTool;
import cn.elvero.util.Constants;

import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class App extends Application {

    /**
     * Action of the broadcast that AppCrash.onPreTerminate sends before the process ends;
     * receivers must filter on this exact string.
     */
    public static final String ACTION_UNCAUGHT_CRASH = "com.android.npnt.APP_UNCAUGHT_CRASH";

    private static App mApplication;

    /**
     * Base server address restored in onCreate, defaulting to "" when never saved; request code
     * appends path segments such as "push" or "order" to it.
     */
    public static String localUrl;
    public static String     mUserId;

    /**
     * 当前显示的Activity
     */
    public static Activity currentActivity;

    /**
     * Holds -1 when no driver id was saved; parseInt throws NumberFormatException if the stored
     * text is not a number.
     */
    public int driverId;
    public int areaId = 0;

    /**
     * Login fields of the current driver, which other screens read when building requests.
     */
    public LoginInfoEntity entity = new LoginInfoEntity();

    /**
     * 打开的Activity队列。
     */
    private Map<Integer, Activity> mCacheActivities;
    
    private HttpTool mHttpTool;

    @Override
    public void onCreate() {
        LogUtils.d("App onCreate at : " + DateUtils.formatDateNow("yyyy-MM-dd HH:mm:ss.SSS"));
        super.onCreate();
       
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        localUrl = Constants.getSharedPreferences(getApplicationContext(), "localurl", "");
        entity.setName(Constants.getSharedPreferences(getApplicationContext(), "name", ""));
        // Only a positive id counts as logged in: with the default "-1" only the name is copied
        // into entity and the other fields keep their defaults.
        driverId = Integer.parseInt(Constants.getSharedPreferences(getApplicationContext(), "driverid", "-1"));
        if (driverId > 0) {
        	entity.setDriverid(driverId);
        	entity.setCartype(Integer.parseInt(Constants.getSharedPreferences(getApplicationContext(), "cartype", "1")));
        	entity.setPhone(Constants.getSharedPreferences(getApplicationContext(), "phone", ""));
        	entity.setPlatenum(Constants.getSharedPreferences(getApplicationContext(), "platenum", ""));
        	entity.setSid(Constants.getSharedPreferences(getApplicationContext(), "sid", ""));
        	entity.setPort(Constants.getSharedPreferences(getApplicationContext(), "port", ""));
        	entity.setCarid(Integer.parseInt(Constants.getSharedPreferences(getApplicationContext(), "carid", "0")));
        }
        /**
         * 开启崩溃捕获
         */
        new CrashHandler("App").init(2000L, new AppCrash());
        // Assigned after setup, so getInstance returns null to anything that runs before this
        // line.
        mApplication = this;
        LogUtils.d("App onCreate over at : " + DateUtils.formatDateNow("yyyy-MM-dd HH:mm:ss.SSS"));
    }
    
    public static App getInstance() {
        return mApplication;
    }

    /**
     * Called from BaseActivity.onResume, so currentActivity always names the screen resumed most
     * recently.
     */
    public void resumeActivity(Activity activity) {
        currentActivity = activity;
        addActivity(activity);
    }

    /**
     * 加入Activity队列。
     * @param activity
     */
    public void addActivity(Activity activity) {
        // The map is created lazily; destroyActivity and finishAllActivity both accept a null map.
        if (mCacheActivities == null) {
            mCacheActivities = new HashMap<Integer, Activity>();
        }
        // Keyed by hashCode, so resuming the same activity again overwrites its entry instead of
        // adding a second one.
        mCacheActivities.put(activity.hashCode(), activity);
    }

    /**
     * 销毁Activity。
     * @param activity
     */
    public void destroyActivity(Activity activity) {
        if (mCacheActivities != null) {
            // Removing a key that is absent does nothing, so calling this after finishAllActivity
            // has already removed the activity is harmless.
            mCacheActivities.remove(activity.hashCode());
            LogUtils.d("Activity = " + activity.getClass().getSimpleName() +
                    ", mCacheActivities.size() = " + mCacheActivities.size());
        }
    }

    /**
     * 清除缓存中的所有Activity
     * @return 清除的数量
     */
    public int finishAllActivity() {
        LogUtils.d("mCacheActivities.size() = " + (mCacheActivities == null ? 0 : mCacheActivities.size()));
        int finishCount = 0;
        if (mCacheActivities != null && !mCacheActivities.isEmpty()) {
            // Copy first: BaseActivity.finish calls destroyActivity, which removes entries from
            // this map, and doing that while iterating the entry set would throw
            // ConcurrentModificationException.
            List<Activity> activitys = new ArrayList<Activity>();
            for (Map.Entry<Integer, Activity> entry : mCacheActivities.entrySet()) {
                activitys.add(entry.getValue());
            }
            for (Activity activity : activitys) {
                mCacheActivities.remove(activity.hashCode());
                // Activities already finishing are removed but not counted; with three tracked and
                // one already finishing, the result is 2.
                if (!activity.isFinishing()) {
                    activity.finish();
                    finishCount++;
                    LogUtils.d("activity = " + activity.getClass().getSimpleName() + " finished");
                }
            }
        }
        LogUtils.d("finishCount = " + finishCount);
        return finishCount;
    }

    /**
     * 程序崩溃处理
     */
    public class AppCrash implements CrashHandler.OnCrash {
        @Override
        public void onPreTerminate(Thread t, Throwable e) {
            // 发出程序意外崩溃的广播
            sendBroadcast(new Intent(ACTION_UNCAUGHT_CRASH));
        }

        @Override
        public void onTerminate(Thread t, Throwable e) {
            int pid = android.os.Process.myPid();
            LogUtils.d("onTerminate.myPid = " + pid);
            exit();
        }
    }

	/**
	 * Created on the first call; later calls return the same HttpTool.
	 */
	public HttpTool getHttpTool() {
		if (mHttpTool == null) {
			mHttpTool = new HttpTool();
		}
		return mHttpTool;
	}
	
	/**
     * 完全退出
     */
    public void exit() {
        // Tracked screens get finish() before System.exit(0) ends the process with status 0.
        finishAllActivity();
        System.exit(0);
    }
}
