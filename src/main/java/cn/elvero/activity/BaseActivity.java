/*
 * Abstract base for the app's screens. Its final onCreate builds a root RelativeLayout and
 * inflates the subclass layout into a content container. It then calls initView and initData in
 * that order, and finally configures Umeng analytics and update. In onResume it registers with App
 * and starts the shared static GPS controller, or restarts GPS if it is closed. In non-debug
 * builds it also reports to analytics and registers a local location receiver, which onStop
 * unregisters. It also offers a single progress dialog and removes itself from App's activity map
 * on finish.
 */
package cn.elvero.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.elvero.App;
import cn.elvero.R;
import cn.elvero.common.AndroidUtils;
import cn.elvero.common.DateUtils;
import cn.elvero.http.NetworkParam;
import cn.elvero.location.GeoPoint;
import cn.elvero.location.MyGpsLocation;
import cn.elvero.util.ConfigerHelper;
import cn.elvero.widget.FragmentDialog;

import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * Activity基类
 *
 */
public abstract class BaseActivity extends FragmentActivity implements
		UmengUpdateListener{

	/**
	 * mBaseLayout is the root passed to setContentView; mContentLayout is its child and holds the
	 * subclass view.
	 */
	private RelativeLayout mBaseLayout, mContentLayout;
	/**
	 * At most one progress dialog is tracked; showProcessDialog dismisses the previous one first.
	 */
	private FragmentDialog mProgressDialog;
	/**
	 * Static and shared by every subclass: created on the first resume in the process and dropped
	 * again by stopGps.
	 */
	public static MyGpsLocation mGpsController;
	
	
	/**
	 * Keeps the receiver from being registered twice; it stays false in debug builds because
	 * registration is skipped there.
	 */
	private boolean mIsBindBroadcast = false;
	@SuppressWarnings("static-access")
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		LogUtils.d(this.getClass().getSimpleName() + " onCreate at : " + DateUtils.formatDateNow("yyyy-MM-dd HH:mm:ss.SSS"));
		super.onCreate(savedInstanceState);
		mBaseLayout = new RelativeLayout(this);
		mBaseLayout.setPadding(0, 0, 0, 0);
		
		// 添加内容布局
		addContentLayout();
		setContentView(mBaseLayout,
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));
		initView();
		initData();
		LogUtils.d(this.getClass().getSimpleName() + " onCreate over at : " + DateUtils.formatDateNow("yyyy-MM-dd HH:mm:ss.SSS"));
		// Analytics and update keys and the channel come from ConfigerHelper; they are set after
		// the subclass init methods have run.
		AnalyticsConfig.setAppkey(ConfigerHelper.getInstance(getApplicationContext()).getUmengKey());
		AnalyticsConfig.setChannel(ConfigerHelper.getInstance(getApplicationContext()).getChannelId());
		MobclickAgent.setDebugMode(ConfigerHelper.getInstance(getApplicationContext()).isDebugMode(getApplicationContext()));
		UmengUpdateAgent.setAppkey(ConfigerHelper.getInstance(getApplicationContext()).getUmengKey());
		MobclickAgent.updateOnlineConfig(getApplicationContext());
		
		
		// 初始化网络参数
		new NetworkParam(this.getApplication());
	}

	/**
	 * 功能：子类内容 初始化界面
	 */
	protected abstract void initView();

	/**
	 * 功能：子类初始化数据
	 */
	protected abstract void initData();

	/**
	 * 功能：子类的内容布局
	 * 
	 * @return int
	 */
	protected abstract int getContentView();

	/**
	 * 功能：显示或隐藏GPS提示
	 * 
	 * @return boolean
	 */
	protected boolean isShowGpsTip() {
		// Subclasses return true to request the GPS tip; the base default is false.
		return false;
	}
	
	/**
	 * 
	 * 添加中间内容布局
	 */
	private void addContentLayout() {
		mContentLayout = new RelativeLayout(this);
		mContentLayout.setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mBaseLayout.addView(mContentLayout, contentParams);
		// A layout id of 0 or below means the subclass has no layout, and the content container
		// stays empty.
		if (getContentView() > 0) {
			// Inflated with a null parent, so the XML root's layout params are dropped and
			// replaced by the fill-parent params below.
			View view = getLayoutInflater().inflate(getContentView(), null);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			mContentLayout.removeAllViews();
			mContentLayout.addView(view, params);
		}
	}

	@SuppressWarnings("static-access")
	@Override
	protected void onResume() {
		LogUtils.d(this.getClass().getSimpleName() + " onResume at : " + DateUtils.formatDateNow("yyyy-MM-dd HH:mm:ss.SSS"));
		// Runs on every resume, which keeps App.currentActivity current for the check in
		// onDestroy.
		App.getInstance().resumeActivity(this);
		super.onResume();
		LogUtils.d(this.getClass().getSimpleName() + " onResume over at : " + DateUtils.formatDateNow("yyyy-MM-dd HH:mm:ss.SSS"));
		// The first resume creates the controller and calls startLocate; later resumes only call
		// startGpsLocate when mGpsOpened is false.
		if (mGpsController == null) {
			mGpsController = new MyGpsLocation(getApplicationContext());
			mGpsController.startLocate();// 开启手机定位
		} else if (!mGpsController.mGpsOpened) {
			mGpsController.startGpsLocate();// 开启手机GPS定位
		}
		
		// In debug builds neither the analytics resume nor the receiver registration happens, so
		// mLocationReceiver never fires there.
		if (!AndroidUtils.isDebug()) {
			
			MobclickAgent.onResume(this);
			this.doRegisterLocationBroadcast();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@SuppressWarnings("static-access")
	@Override
	protected void onStop() {
		LogUtils.d(this.getClass().getSimpleName() + " onStop at : " + DateUtils.formatDateNow("yyyy-MM-dd HH:mm:ss.SSS"));
		super.onStop();
		LogUtils.d(this.getClass().getSimpleName() + " onStop over at : " + DateUtils.formatDateNow("yyyy-MM-dd HH:mm:ss.SSS"));
		// Does nothing if the receiver was never registered, and clears the flag so the next
		// onResume registers it again.
		this.doUnregisterLocationBroadcast();
		
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The controller is shared: it stops only with the activity last resumed, not with one
		// destroyed behind the screen in front.
		if (App.currentActivity == this) {
			stopGps();
		}
	}
	
	@Override
    public void finish() {
        LogUtils.d(this.getClass().getSimpleName() + " finish at : " + DateUtils.formatDateNow("yyyy-MM-dd HH:mm:ss.SSS"));
        // Removes this screen from App's map before finishing; when finishAllActivity has already
        // removed it, this second removal does nothing.
        App.getInstance().destroyActivity(this);
        super.finish();
        LogUtils.d(this.getClass().getSimpleName() + " finish over at : " + DateUtils.formatDateNow("yyyy-MM-dd HH:mm:ss.SSS"));
    }
	
	/**
	 * 显示进度对话框
	 */
	protected void showProcessDialog(String tag, int resid) {
		showProcessDialog(tag, getString(resid));
	}

	public void showProcessDialog(String tag, String text) {
		// Dismisses any current dialog first, so only the newest one is tracked; tag is the
		// fragment tag for the new dialog.
		dismissProcessDialog();
		mProgressDialog = FragmentDialog.createDialog(null, FragmentDialog.DIALOG_TYPE_PROGRESSBAR,
				0, "", text);
		mProgressDialog.show(getSupportFragmentManager(), tag);
	}

	protected void dismissProcessDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			// Cleared after dismissing, so repeated calls do nothing.
			mProgressDialog = null;
		}
	}

	private BroadcastReceiver mLocationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the success action is acted on, and it only logs, and only when the latest fix
			// came from the "gps" provider; the failure action and empty actions are ignored.
			if (null != intent) {
				String action = intent.getAction();
				if (TextUtils.isEmpty(action)) {
					return;
				}
				if (action.equals("sub.autonavi.location.ok")) {
					if (mGpsController != null && mGpsController.mLocation != null && mGpsController.mLocation.getProvider().equals("gps")) {
						GeoPoint gp= mGpsController.getLatestLocation();
						Log.d("lbingt", "location +  lat : " +gp.lat+" lng : " + gp.lon);
					}
					

				} else if (action.equals("sub.autonavi.location.fail")) {
					
				}

			}
		}
	};
	
	private void doRegisterLocationBroadcast() {
	    // Registers at most once per activity until doUnregisterLocationBroadcast clears the flag.
	    if (!mIsBindBroadcast) {
	        mIsBindBroadcast = true;
	        IntentFilter intentFilter = new IntentFilter();  
	        intentFilter.addAction("sub.autonavi.location.ok");
	        intentFilter.addAction("sub.autonavi.location.fail");
	        LocalBroadcastManager.getInstance(this).registerReceiver(mLocationReceiver, intentFilter); 
	    }
	    
	}

	private void doUnregisterLocationBroadcast() {
		if(mIsBindBroadcast) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mLocationReceiver);
			mIsBindBroadcast = false;
		}
	}
	
	/**
	 * Stops locating only while GPS is marked open, then clears the last fix and the static
	 * reference, so the next onResume builds a fresh controller and calls startLocate.
	 */
	private void stopGps() {
		if (mGpsController != null) {
			if (mGpsController.mGpsOpened) {
				mGpsController.stopLocate();
			}
			mGpsController.mLocation = null;
			mGpsController = null;
		}
	}
	
	/**
	 * 显示提示GPS定位的对话框
	 */
	private void showTipGpsOpenDlg() {
		// Shown only when a controller exists and its location provider is disabled.
		if (mGpsController != null && !mGpsController.isProviderEnabled()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.gps_tip);
			builder.setTitle(R.string.caution);
			builder.setPositiveButton(R.string.sure,
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Any exception from opening location settings, such as
							// ActivityNotFoundException, is swallowed.
							try {
								Intent it = new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(it);
							} catch (Exception e) {
								
							}
						}
					});
			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.show();
		}
	}

	@Override
	public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
		
	}

}
