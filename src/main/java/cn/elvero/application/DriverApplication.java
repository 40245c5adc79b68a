package cn.elvero.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import cn.elvero.entity.LoginInfoEntity;

import com.b.a.e.d;
import com.velvono.dzbase.core.CrashHandler;
import com.velvono.dzbase.pushmessage.PushManager;
import com.velvono.dzbase.util.PrefsUtil;
import com.iflytek.cloud.SpeechUtility;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Holds the login restored from prefs, activity tracking and crash handling. getInstance() returns
 * null until onCreate has finished.
 */
public class DriverApplication extends Application {
    private Map<Integer, Activity> activities = null;
    public int sessionCount = 0;
    public LoginInfoEntity loginInfo = new LoginInfoEntity();
    public int driverId;//缓存之后的driverId
    public static final String CRASH_ACTION = "com.android.npnt.APP_UNCAUGHT_CRASH";

    public static Context appContext;
    public static String label;
    private List<Activity> activityStack = new LinkedList<Activity>();//activities栈
    public boolean debuggable = true;//app是否处于调试状态

    @Override
    public void onCreate() {
        // The manifest debuggable flag decides this. The field's initial true only lasts until
        // onCreate runs.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            debuggable = true;
        } else {
            debuggable = false;
        }
        //开启语音识别
        SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APP_ID");
        super.onCreate();

        //开启推送
        PushManager.getInstance().setDebugMode(false);
        PushManager.getInstance().init(this);

        //开启腾讯bugly插件
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        // 从本地缓存恢复登录信息
        loginInfo.setName(PrefsUtil.getString(getApplicationContext(), "name", ""));
        // A cached driverid marks a saved login. The default "-1" means none, so the other fields
        // are only restored when driverId > 0. A non-numeric stored value makes parseInt throw and
        // aborts onCreate.
        driverId = Integer.parseInt(PrefsUtil.getString(getApplicationContext(), "driverid", "-1"));
        if (driverId > 0) {
            loginInfo.setDriverid(driverId);
            // When the keys are absent, cartype falls back to 1 and carid to 0.
            loginInfo.setCartype(Integer.parseInt(PrefsUtil.getString(getApplicationContext(), "cartype", "1")));
            loginInfo.setPhone(PrefsUtil.getString(getApplicationContext(), "phone", ""));
            loginInfo.setCitycode(PrefsUtil.getString(getApplicationContext(), "citycode", ""));
            loginInfo.setPlatenum(PrefsUtil.getString(getApplicationContext(), "platenum", ""));
            loginInfo.setSid(PrefsUtil.getString(getApplicationContext(), "sid", ""));
            loginInfo.setPort(PrefsUtil.getString(getApplicationContext(), "port", ""));
            loginInfo.setCarid(Integer.parseInt(PrefsUtil.getString(getApplicationContext(), "carid", "0")));
            loginInfo.setAccount(PrefsUtil.getString(getApplicationContext(), "account", ""));
            loginInfo.setPassword(PrefsUtil.getString(getApplicationContext(), "password", ""));
            loginInfo.setEnterpriseNumber(PrefsUtil.getString(getApplicationContext(), "enterpriseNumber", ""));
            loginInfo.setDitchNumber(PrefsUtil.getString(getApplicationContext(), "ditchNumber", ""));
        }

        // 开启捕捉系统未捕获异常
        new CrashHandler("App").install(2000L, new CrashListener());
        // Set last, so getInstance() sees only a fully initialised application.
        instance = this;

    }

    private static DriverApplication instance;

    public static DriverApplication getInstance() {
        return instance;
    }

    /**
     * onCrash broadcasts CRASH_ACTION. afterCrash finishes the activities in the map and ends the
     * process.
     */
    public class CrashListener implements CrashHandler.Listener {
        @Override
        public void onCrash(Thread thread, Throwable th) {
            sendBroadcast(new Intent(CRASH_ACTION));
        }

        @Override
        public void afterCrash(Thread thread, Throwable th) {
            int pid = android.os.Process.myPid();
            exitApp();
        }
    }

    /**
     * 加入到栈
     *
     * @param activity
     */
    public void pushActivity(Activity activity) {
        // activityStack is separate from the activities map. Pushing and popping here never
        // changes what finishAllActivities closes.
        activityStack.add(activity);
    }

    public void popActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 关闭所有activity
     */
    public void finishStackActivities() {
        // Calls finish() on each activity but removes nothing from activityStack.
        for (Activity activity : activityStack) {
            activity.finish();
        }
    }


    public void onActivityStart(Activity activity) {
    }


    public void removeActivity(Activity activity) {
        if (activities != null) {
            // Entries are keyed by activity.hashCode(), the same key finishAllActivities removes
            // by.
            activities.remove(activity.hashCode());
        }
    }


    public int finishAllActivities() {
        int finishCount = 0;
        if (activities != null) {
            if (!activities.isEmpty()) {
                // Values are copied first so that removing from the map inside the loop does not
                // disturb the entry iterator.
                List<Activity> activityList = new ArrayList<Activity>();
                Iterator<Entry<Integer, Activity>> iterator = activities.entrySet().iterator();
                while (iterator.hasNext()) {
                    Entry<Integer, Activity> entry = iterator.next();
                    activityList.add(entry.getValue());
                }

                for (Activity activity : activityList) {
                    activities.remove(activity.hashCode());
                    // Activities already finishing are still dropped from the map, but they are
                    // not counted.
                    if (!activity.isFinishing()) {
                        activity.finish();
                        finishCount++;
                    }
                }
            }
        }
        d.a("finishCount = " + finishCount);
        // Returns the number of finish() calls made, which is 0 when the map is null or empty.
        return finishCount;
    }

    public void exitApp() {
        finishAllActivities();
        // Runs after finishAllActivities. Nothing after this line executes.
        System.exit(0);
    }
}
