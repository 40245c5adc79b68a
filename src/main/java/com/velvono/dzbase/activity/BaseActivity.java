/*
 * Base screen that wraps each subclass layout in two nested RelativeLayouts and fixes the startup
 * order: onCreate is final, builds the layout from getLayoutId, creates the message handler, calls
 * initViews then initData, and only then configures Umeng analytics from ChannelInfo. Lifecycle
 * callbacks pair PushManager resume and pause with analytics page start and end, and onDestroy
 * unregisters the screen receiver added by registerScreenReceiver. The remaining methods are thin
 * helpers: the send methods wrap the shared handler, and location, push, share and loading-dialog
 * calls delegate to their managers, with location requests and their removal sharing one listener.
 */
package com.velvono.dzbase.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velvono.dzbase.common.StateUtil;
import com.velvono.dzbase.common.TimeUtil;
import com.velvono.dzbase.common.listener.Listener;
import com.velvono.dzbase.dialog.LoadingDialog;
import com.velvono.dzbase.location.LocationAlarmReceiver;
import com.velvono.dzbase.location.LocationCallback;
import com.velvono.dzbase.location.LocationRequester;
import com.velvono.dzbase.pushmessage.PushManager;
import com.velvono.dzbase.share.ShareManager;
import com.velvono.dzbase.util.ChannelInfo;
import com.velvono.dzbase.util.MessageHandler;
import com.velvono.dzbase.util.TaskExecutor;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

/**
 * 基类Activity
 * 
 */
public abstract class BaseActivity extends FragmentActivity {

    
	/**
	 * 统计页面名称，需要统计的界面重写此属性
	 */
	protected String pageName = null;
	/**
	 * Root view given to setContentView; its only child is innerLayout.
	 */
	private RelativeLayout contentLayout;
	/**
	 * Holds the inflated subclass layout; full width, with height wrapping its content.
	 */
	private RelativeLayout innerLayout;
	/**
	 * The single dialog shown by showLoadingDialog, or null when none is showing.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * Set when a resumed page starts tracking and cleared in onStop, so stopPageTracking acts once
	 * per start.
	 */
	private boolean tracking = false;
	private BroadcastReceiver localReceiver = new LocalReceiver(this);
	/**
	 * Set by registerScreenReceiver; request code 0 with FLAG_UPDATE_CURRENT makes later calls
	 * update the same PendingIntent rather than create another.
	 */
	PendingIntent alarmIntent;
	AlarmManager alarmManager;
	boolean backgroundFlag = false;
	boolean locationStarted = false;
	/**
	 * Created on the first startLocation call with a non-null context and reused afterwards, so
	 * later contexts are not used to build it.
	 */
	LocationRequester locationManager = null;
	LocationCallback locationListener = new BaseLocationListener(this);
	private final BroadcastReceiver screenStateReceiver = new ScreenStateReceiver(this);
	/**
	 * The context the screen receiver was registered on; null when none is registered, which makes
	 * releaseResources do nothing.
	 */
	private Context screenReceiverContext;

	/**
	 * 重写此方法调用initViews, initData
	 */
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		// 打印启动时间
		Log.d("com.velvono.dzbase.activity.BaseActivity", getClass().getSimpleName() + " onCreate at : "
				+ TimeUtil.format("yyyy-MM-dd HH:mm:ss.SSS"));
		super.onCreate(savedInstanceState);
		contentLayout = new RelativeLayout(this);
		contentLayout.setPadding(0, 0, 0, 0);

		initContentLayout();

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		setContentView(contentLayout, layoutParams);
		// The handler exists before initViews and initData, so messages they send are handled.
		handler = new ActivityHandler(this);
		initViews();
		initData();
		Log.d("com.velvono.dzbase.activity.BaseActivity", getClass().getSimpleName() + " onCreate over at : "
				+ TimeUtil.format("yyyy-MM-dd HH:mm:ss.SSS"));
		// Analytics setup runs after initViews and initData, so code in those hooks runs before
		// the app key and channel are set.
		AnalyticsConfig.setAppkey(ChannelInfo.getInstance(getApplicationContext()).getAppKey());
		AnalyticsConfig.setChannel(ChannelInfo.getInstance(getApplicationContext()).getChannel());
		MobclickAgent.setDebugMode(ChannelInfo.getInstance(getApplicationContext()).isDebug(getApplicationContext()));
		UmengUpdateAgent.setAppkey(ChannelInfo.getInstance(getApplicationContext()).getAppKey());
		MobclickAgent.updateOnlineConfig(getApplicationContext());
	}

	private void initContentLayout() {
		innerLayout = new RelativeLayout(this);
		innerLayout.setPadding(0, 0, 0, 0);

		RelativeLayout.LayoutParams innerLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		contentLayout.addView(innerLayout, innerLayoutParams);

		// A layout id of 0 or less leaves innerLayout empty, for subclasses that build their views
		// in code.
		if (getLayoutId() > 0) {
			// Inflated with no root, so the XML root's own layout params are dropped and the
			// match-parent params below apply instead.
			View view = getLayoutInflater().inflate(getLayoutId(), null);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			innerLayout.removeAllViews();
			innerLayout.addView(view, layoutParams);
		}

	}

	@Override
	protected void onResume() {
		// 打印启动时间
		Log.d("com.velvono.dzbase.activity.BaseActivity", getClass().getSimpleName() + " onResume at : "
				+ TimeUtil.format("yyyy-MM-dd HH:mm:ss.SSS"));
		super.onResume();
		PushManager.getInstance().resume(this);
		Log.d("com.velvono.dzbase.activity.BaseActivity", getClass().getSimpleName() + " onResume over at : "
				+ TimeUtil.format("yyyy-MM-dd HH:mm:ss.SSS"));
		// Analytics resume, page start and tracking happen only when StateUtil.isInBackground() is
		// false, while onPause ends them without that check.
		if (!StateUtil.isInBackground()) {
			MobclickAgent.onResume(this);
			if (pageName != null) {
				MobclickAgent.onPageStart(pageName);
			}
			startPageTracking();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		PushManager.getInstance().pause(this);
		MobclickAgent.onPause(this);
		if (pageName != null) {
			MobclickAgent.onPageEnd(pageName);
		}
	}

	@Override
	protected void onStop() {
		Log.d("com.velvono.dzbase.activity.BaseActivity", getClass().getSimpleName() + " onStop at : "
				+ TimeUtil.format("yyyy-MM-dd HH:mm:ss.SSS"));
		super.onStop();
		Log.d("com.velvono.dzbase.activity.BaseActivity", getClass().getSimpleName() + " onStop over at : "
				+ TimeUtil.format("yyyy-MM-dd HH:mm:ss.SSS"));
		// Runs after super.onStop and after the stop has been logged.
		stopPageTracking();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy and unregisters the screen receiver from the context it was
		// registered on.
		releaseResources();
	}

	@Override
	public void finish() {
		Log.d("com.velvono.dzbase.activity.BaseActivity", getClass().getSimpleName() + " finish at : "
				+ TimeUtil.format("yyyy-MM-dd HH:mm:ss.SSS"));
		super.finish();
		Log.d("com.velvono.dzbase.activity.BaseActivity", getClass().getSimpleName() + " finish over at : "
				+ TimeUtil.format("yyyy-MM-dd HH:mm:ss.SSS"));
	}

	protected abstract int getLayoutId();

	/**
	 * subClass could override this method to find views, and set on-event
	 * Listener
	 */
	protected abstract void initViews();

	/**
	 * subClass will implement this method to get data, bind data etc.
	 */
	protected abstract void initData();

	/**
	 * @return whether a custom title bar is supported; false by default
	 */
	protected boolean isCustomTitleEnabled() {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	protected void showLoadingDialog(String tag, int id) {
		// Resolves the string resource and defers to the String overload.
		String tip = getString(id);
		showLoadingDialog(tag, tip);
	}

	public void showLoadingDialog(String tag, String tip) {
		// A dialog still shown is dismissed first, so only the most recent one stays.
		// hideLoadingDialog dismisses that one and clears the reference, so calling it twice is
		// harmless.
		hideLoadingDialog();
		loadingDialog = LoadingDialog.create((Listener) null, 10, 0, "", tip);
		loadingDialog.show(getSupportFragmentManager(), tag);
	}

	public void hideLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	private void startPageTracking() {
		if (!tracking) {
			tracking = true;
		}
	}

	private void stopPageTracking() {
		// Does nothing unless tracking is set, so an onStop without a matching start is skipped.
		if (tracking) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
			tracking = false;
		}
	}

	private void releaseResources() {
		if (screenReceiverContext != null) {
			screenReceiverContext.unregisterReceiver(screenStateReceiver);
			screenReceiverContext = null;
		}
	}

	// handle message
	public MessageHandler handler;

	/**
	 * All send* helpers do nothing while the handler is null, i.e. before onCreate has created it.
	 */
	public void sendHandlerMessage(Message msg) {
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	public void sendEmptyHandlerMessage(int messageId) {
		if (handler != null) {
			handler.sendEmptyMessage(messageId);
		}
	}

	public void sendMessageWithData(int messageId, Bundle bundle) {
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = messageId;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	public void sendMessageWithObject(int messageId, Object object) {
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = messageId;
			msg.obj = object;
			handler.sendMessage(msg);
		}
	}

	public void sendMessageDelayed(int messageId, long delayMills) {
		if (handler != null) {
			handler.sendEmptyMessageDelayed(messageId, delayMills);
		}
	}

	public void sendMessageWithArgs(int messageId, String arg1, String arg2) {
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = messageId;
			Bundle data = new Bundle();
			// Null arguments are left out of the bundle, so getString("arg1") on the receiving
			// side returns null for them.
			if (arg1 != null) {
				data.putString("arg1", arg1);
			}
			if (arg2 != null) {
				data.putString("arg2", arg2);
			}
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}

	public void sendMessageWithInts(int messageId, int arg1, int arg2) {
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = messageId;
			msg.arg1 = arg1;
			msg.arg2 = arg2;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Overload taking a prepared Message; the int overload above sends an empty message with that
	 * what value.
	 */
	public void sendMessageDelayed(Message message, long delayTime) {
		if (handler != null) {
			handler.sendMessageDelayed(message, delayTime);
		}
	}

	public void onHandleMessage(Message msg) {

	}

	/**
	 * Turns debug off, initialises, then registers, in that order, all on the shared PushManager
	 * instance.
	 */
	public static void initPush(Context context) {
		PushManager.getInstance().setDebug(false);
		PushManager.getInstance().init(context);
		PushManager.getInstance().register(context);
	}

	public static void runInBackground(Context context, String logTag) {
		// Hands the work to TaskExecutor and returns without waiting for it.
		TaskExecutor.execute(new ContextTask(context, logTag));
	}

	public static void initInBackground(Context context) {
		TaskExecutor.execute(new ShutdownTask(context));
	}

	public void setBackgroundFlag(boolean flag) {
		this.backgroundFlag = flag;
	}

	public void registerScreenReceiver(Context context) {
		// A null context does nothing; otherwise the screen on and off actions are both listened
		// for on the given context.
		if (context != null) {
			alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(context, LocationAlarmReceiver.class);
			alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			// register receiver for screen on/off
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_SCREEN_ON);
			// The receiver is registered on the given context and unregistered from that same
			// context when the activity is destroyed.
			context.registerReceiver(screenStateReceiver, filter);
			screenReceiverContext = context;
		}
	}

	public void startLocation(Context context, int timeInterval, int minDis) {
		if (context != null) {
			// The requester is built once; each call passes the same locationListener, which is
			// what stopLocation removes.
			if (locationManager == null) {
				locationManager = new LocationRequester(context);
			}
			locationManager.requestUpdates(locationListener, timeInterval, minDis);
		}
	}

	public void stopLocation() {
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only calls super, so share results reach ShareManager only when a subclass calls
		// handleShareResult itself.
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void handleShareResult(int requestCode, int responseCode, Intent intent) {
		ShareManager.getInstance().handleResult(requestCode, responseCode, intent);
	}

	public void share(Activity activity, String text, String imagePath) {
		ShareManager.getInstance().share(activity, text, imagePath);
	}

	public void shareWithExtra(Activity activity, String text, String imagePath, String qqShareAppName) {
		ShareManager.getInstance().share(activity, text, imagePath, qqShareAppName);
	}

	public void clearShare() {
		ShareManager.getInstance().clear();
	}

	public void shareWithContext(Context context, String weixinShareSummary, String shareImageUrl,
			String shareContent, String title) {
		ShareManager.getInstance().share(context, weixinShareSummary, shareImageUrl, shareContent, title);
	}

	public void initShare(Activity activity) {
		ShareManager.getInstance().init(activity);
	}

}
