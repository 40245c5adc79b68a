/*
 * Shows a splash screen that waits two seconds and then opens the main, login or city-choice
 * screen depending on the saved server URL and driver name, finishing itself so back does not
 * return here. Before that it may register the driver id as the JPush alias. initData posts a
 * message to mHandler, whose handler calls JPush with mAliasCallback, and a success code is
 * written to preferences.
 */
package cn.elvero.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.elvero.App;
import cn.elvero.R;
import cn.elvero.util.Constants;

import java.util.Set;

public class LaunchActivity extends BaseActivity {

	private App myApplication;	
	private static final int MSG_SET_ALIAS = 1001;	
	private final long delayMillis = 2000;

	@Override
	public int getContentView() {
		return R.layout.activity_launch;
	}

	@Override
	public void initView() {
		myApplication = (App) getApplication();		
	}

	@Override
	protected void initData() {
		// Registration runs only while the stored alias flag still equals the default and a driver
		// id above zero is known. After code 0 the flag holds "success", and later launches skip
		// this step.
		if (Constants.getSharedPreferences(getApplicationContext(), "alias", "").equals("") && myApplication.entity.getDriverid() > 0) {
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, myApplication.entity.getDriverid() + ""));
		}
		doLogin();
	}

	private void doLogin() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// A non-empty server URL with a stored name goes to MainActivity, a URL alone goes
				// to login, and no URL goes to city choice.
				if (!App.localUrl.equals("") && !myApplication.entity.getName().equals("")) {
					startActivity(new Intent(LaunchActivity.this, MainActivity.class));
				} else if (!App.localUrl.equals("")){
					startActivity(new Intent(LaunchActivity.this, NewLoginActivity.class));	
				} else {
					startActivity(new Intent(LaunchActivity.this, ChooseCityActivity.class));
				}
				LaunchActivity.this.finish();
			}
		}, delayMillis);		
	}	

	private final TagAliasCallback mAliasCallback = new TagAliasCallback()
	{
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Constants.setSharedPreferences(LaunchActivity.this, "alias", "success");
				break;
			// Timeout and other codes are only logged and leave the flag unset, so the next launch
			// tries again.
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				break;
			default:
				logs = "Failed with errorCode = " + code;
				break;
			}
			Log.e("Launchactivity", "launchactivity" + logs);
		}
	};

	private final Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case MSG_SET_ALIAS:

				//调用JPush API设置Alias
				JPushInterface.setAliasAndTags(LaunchActivity.this, (String) msg.obj, null, mAliasCallback);
				break;
			}
		}
	};
}
