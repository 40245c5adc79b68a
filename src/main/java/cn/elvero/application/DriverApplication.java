package cn.elvero.application;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import cn.elvero.App;
import cn.elvero.http.NetworkParam;
import cn.elvero.util.Constants;

import com.iflytek.cloud.SpeechUtility;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.LinkedList;
import java.util.List;

/**
 * Adds speech, crash reports and the rest of the saved login to App. getInstance() returns
 * null until onCreate has finished.
 */
public class DriverApplication extends App {
    public int sessionCount = 0;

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
        // 推送直接打开首页时，登录请求也要取设备号
        new NetworkParam(this);

        //开启腾讯bugly插件
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        // 从本地缓存恢复登录信息（App.onCreate已恢复其余字段）
        // A cached driverid marks a saved login. The default "-1" means none, so the other fields
        // are only restored when driverId > 0.
        if (driverId > 0) {
            entity.setCitycode(Constants.getSharedPreferences(getApplicationContext(), "citycode", ""));
            entity.setAccount(Constants.getSharedPreferences(getApplicationContext(), "account", ""));
            entity.setPassword(Constants.getSharedPreferences(getApplicationContext(), "password", ""));
            entity.setEnterpriseNumber(Constants.getSharedPreferences(getApplicationContext(), "enterpriseNumber", ""));
            entity.setDitchNumber(Constants.getSharedPreferences(getApplicationContext(), "ditchNumber", ""));
        }

        // Set last, so getInstance() sees only a fully initialised application.
        instance = this;

    }

    private static DriverApplication instance;

    public static DriverApplication getInstance() {
        return instance;
    }

    /**
     * 加入到栈
     *
     * @param activity
     */
    public void pushActivity(Activity activity) {
        // activityStack is separate from App's activity queue. Pushing and popping here never
        // changes what finishAllActivity closes.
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
}
