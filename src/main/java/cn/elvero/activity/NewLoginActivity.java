/*
 * Runs the driver login screen. initView wires the views and offers the location settings when GPS
 * is off. onStart fills in the account from the application's stored driver and fetches the plate.
 * The login button checks three fields and then posts the credentials. Each network call goes
 * through a wrapper that first checks connectivity, and each response is parsed with Gson, where
 * respcode "00" means success. A successful login is copied into static fields, shared preferences
 * and the App entity; then a push alias is set through the handler, the price strategy is
 * requested, and MainActivity replaces this activity.
 */
package cn.elvero.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.elvero.App;
import cn.elvero.R;
import cn.elvero.entity.CommonPriceStrategyEntity;
import cn.elvero.entity.LoginInfoEntity;
import cn.elvero.entity.PlateEntity;
import cn.elvero.entity.PriceStrategyEntity;
import cn.elvero.location.GeoPoint;
import cn.elvero.util.Constants;
import cn.elvero.util.MD5;
import cn.elvero.util.TripleDes;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.google.gson.Gson;
import com.umeng.update.UmengUpdateAgent;

import java.util.Set;

public class NewLoginActivity extends BaseActivity implements View.OnClickListener{

	private String TAG = "NewLoginActivity";
	private ImageButton ids_title_btn_left;
	private Button ids_title_btn_right;
	private TextView ids_title_name,et_plate_number;
	private EditText et_account,et_password;
	private ImageView btn_refresh_plate;
	private Button btn_login;
	private AbHttpUtil mAbHttpUtil = null;
	private String et_accountStr,et_passwordStr,et_plate_numberStr;
	private PlateEntity entity = new PlateEntity();
	private LoginInfoEntity loginEntity = new LoginInfoEntity();
	private App myApplication;
	/**
	 * cartype and driverId are static and are only written by a successful login, so other classes
	 * can read the last logged-in values without an instance; until then they stay 0.
	 */
	public static int cartype = 0;
	public static int driverId = 0 ;
	/**
	 * Replaced by the first pricelist entry when the price request succeeds; otherwise it keeps
	 * this default-constructed instance.
	 */
	public static PriceStrategyEntity priceStrategy = new PriceStrategyEntity();
	private CommonPriceStrategyEntity priceStrategyReply = new CommonPriceStrategyEntity();
	private boolean isGpsOpen = false;		
	/**
	 * The only message code the handler acts on.
	 */
	private static final int MSG_SET_ALIAS = 1001;




	/**
	 * 设置tag和别名回调
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		// Code 0 records "alias" = "success" in shared preferences; 6002 and every other code are
		// only logged, and no retry is scheduled.
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {

			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Constants.setSharedPreferences(NewLoginActivity.this, "alias", "success") ;
				break;
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				break;
			default:
				logs = "Failed with errorCode = " + code;
				break;
			}
			Log.e(TAG, "newloginactivity" + logs);
		}
	};

	/**
	 * The handler passes msg.obj, the driver id as a string, to JPush as the alias, with null tags
	 * and mAliasCallback to receive the result.
	 */
	private final Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch(msg.what){
			case MSG_SET_ALIAS:
				JPushInterface.setAliasAndTags(NewLoginActivity.this,(String)msg.obj,null,mAliasCallback);
				break;
			}
		}
	};
	
	@Override
	protected void initView() {
		
		// Kept for onStart, which reads driverId and entity, and for login, which replaces entity.
		myApplication = (App) this.getApplication();
		UmengUpdateAgent.update(this);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// Requests made through this instance give up after 10000 ms, that is 10 seconds.
		mAbHttpUtil.setTimeout(10000);


		LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

		// 判断GPS模块是否开启，如果没有则开启
		isGpsOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// The dialog does not stop the rest of initView, so the screen is usable whether the
		// driver confirms or cancels; cancel simply closes it.
		if(!isGpsOpen){
			AlertDialog.Builder dialog = new AlertDialog.Builder(NewLoginActivity.this);
			dialog.setMessage(R.string.gps_tip);
			dialog.setTitle(R.string.caution);
			dialog.setPositiveButton(R.string.sure, new
					DialogInterface.OnClickListener()
			{ 
				public void onClick(DialogInterface dialog, int which)
				{ 
					try
					{ 
						Intent it = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						// Needed when starting an activity from a context that may not be an
						// activity task; a failure to open settings is swallowed by the empty
						// catch.
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						NewLoginActivity.this.startActivity(it);
					}

					catch (Exception e){}
				}
			});
			dialog.setNegativeButton(R.string.cancel, new
					DialogInterface.OnClickListener()
			{ 
				public void onClick(DialogInterface dialog, int which) { 
				}
			}  );
			dialog.show(); }
		ids_title_name= (TextView)findViewById(R.id.ids_title_name);
		ids_title_name.setText("登录");

		ids_title_btn_left= (ImageButton)findViewById(R.id.ids_title_btn_left);
		ids_title_btn_right= (Button)findViewById(R.id.ids_title_btn_right);
		// The right title button is not used on this screen.
		ids_title_btn_right.setVisibility(View.GONE);
		
		et_plate_number = (TextView) findViewById(R.id.et_plate_number);
		et_account = (EditText) findViewById(R.id.et_account);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_refresh_plate = (ImageView) findViewById(R.id.btn_refresh_plate);
		btn_login = (Button) findViewById(R.id.btn_login);
		
		// All three clickable views share this activity's onClick, which switches on the view id.
		ids_title_btn_left.setOnClickListener(this);
		btn_refresh_plate.setOnClickListener(this);
		btn_login.setOnClickListener(this);

	}

	@Override
	protected void initData() {
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs on every return to the foreground, so the plate is fetched again each time.
		// This happens only when the App's driverId is positive, and the account text comes from
		// entity.getDriverid(), not from that field.
		if (myApplication.driverId > 0 ) {
			et_account.setText(myApplication.entity.getDriverid()+"");
			et_accountStr = et_account.getText().toString().trim();		
			
			if ( !TextUtils.isEmpty(et_accountStr) ) {
				getPlateNumberNet();
			}
		}
		
		
	}
	
	@Override
	protected int getContentView() {
		return R.layout.activity_newlogin;
	}

	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {

		// The back button returns to city selection and finishes this screen, so back navigation
		// does not return here.
		case R.id.ids_title_btn_left:
			Intent intent = new Intent(NewLoginActivity.this,ChooseCityActivity.class);
			startActivity(intent);
			finish();
			break;

			
		case R.id.btn_refresh_plate:

			// The plate lookup needs a non-empty trimmed account; otherwise a toast asks for one
			// and no request is sent.
			et_accountStr = et_account.getText().toString().trim();	
			if ( TextUtils.isEmpty(et_accountStr) ) {
				Toast.makeText(this, "请输入正确的帐号,以便获取您的车牌号", Toast.LENGTH_LONG).show();
			}else {
				getPlateNumberNet();
			}

			break;

		
		case R.id.btn_login:

			checkLoginMessage();

			break;

		default:
			break;
		}

	}
	
	private void getPlateNumberNet() {
		// When there is no network, a toast is shown and nothing is posted.
		if(Constants.isNetLink(this)) {
			getPlateNumber();
		}else {
			Toast.makeText(this, "网络不可用，请检查后重新提交！", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void getPlateNumber() {
		String url = App.localUrl + "carlist";
		AbRequestParams params = new AbRequestParams();
		params.put("actioncode", "0004");
		// The typed account text is sent as the driver id for the plate lookup.
		params.put("driverid", et_accountStr);
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener(){

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					entity = new Gson().fromJson(content, PlateEntity.class);
					// Only respcode "00" updates the plate field; any other code leaves it
					// unchanged with no message. Bad JSON or a null respcode throws, and the catch
					// only logs it.
					if (entity.getRespcode().equals("00")) {
						et_plate_number.setText(entity.getPlate());
					}
				} catch (Exception e) {
					Log.e(TAG, "获取订单来源成功后数据处理异常！");
				}
			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// A network failure shows the error's message as a toast.
				AbToastUtil.showToast(NewLoginActivity.this, error.getMessage());
			}
			@Override
			public void onFinish() {
			}

		});
	}
	
	/**
	 * 登录
	 */
	private void checkLoginMessage() {
		
		// The fields are read again at click time and checked in order: account, password, plate.
		// The first empty one shows its toast and stops; login runs only when all three are
		// non-empty after trimming.
		et_accountStr = et_account.getText().toString().trim();	
		et_passwordStr = et_password.getText().toString().trim();	
		et_plate_numberStr = et_plate_number.getText().toString().trim();	

		if ( TextUtils.isEmpty(et_accountStr) ) {
			Toast.makeText(this, "请输入正确的帐号", Toast.LENGTH_LONG).show();
			
		}else if ( TextUtils.isEmpty(et_passwordStr) ) {
			Toast.makeText(this, "请输入正确的密码", Toast.LENGTH_LONG).show();
			
		}else if ( TextUtils.isEmpty(et_plate_numberStr) ) {
			Toast.makeText(this, "车牌号不能为空", Toast.LENGTH_LONG).show();
			
		}else {
			loginNet();
		}
		
		
	}
	
	
	private void loginNet() {
		if(Constants.isNetLink(this)) {
			login();
		}else {
			Toast.makeText(this, "网络不可用，请检查后重新提交！", Toast.LENGTH_SHORT).show();
		}

	}
	
	private void login() {
		// et_accountStr must already hold the trimmed account here, because getSign reads it;
		// checkLoginMessage sets it just before.
		String url = App.localUrl + "driver";
		AbRequestParams params = new AbRequestParams();
		params.put("actioncode", "0002");
		params.put("sign", getSign());
		params.put("username", et_accountStr);
		// The password travels encrypted by TripleDes, while the account and plate are sent as
		// typed.
		params.put("pwd", TripleDes.encrypt(et_passwordStr));
		params.put("platenum", et_plate_numberStr);
		// The position is sent as "lon;lat". If there is no controller, no location or no latest
		// point, "0;0" is sent instead. Only a real point also updates MainActivity.lastLat and
		// lastLng.
		if(mGpsController != null && mGpsController.mLocation != null){
			GeoPoint gp = mGpsController.getLatestLocation();
			if (gp != null) {
				MainActivity.lastLat = gp.lat;
				MainActivity.lastLng = gp.lon;
				params.put("xy", gp.lon+";"+gp.lat);
			}else {
				params.put("xy", "0;0");
			}
		} else {
			params.put("xy", "0;0");
		}
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener(){

			@Override
			public void onStart() {
				// The progress dialog shown here is removed in onFinish, which covers both the
				// success and the failure path.
				AbDialogUtil.showProgressDialog(NewLoginActivity.this,0, "正在登录...");
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					loginEntity = new Gson().fromJson(content, LoginInfoEntity.class);
					// Any respcode other than "00" is reported as a wrong user name or password. A
					// parse error or null respcode falls to the catch, which shows a server data
					// error instead.
					if (loginEntity.getRespcode().equals("00")) {//登陆成功
						cartype = loginEntity.getCartype();
						driverId = loginEntity.getDriverid() ;

						// Every value is stored as a string, so numbers are joined with "" first.
						// The account and password are saved as typed.
						Constants.setSharedPreferences(NewLoginActivity.this, "cartype", loginEntity.getCartype()+"");
						Constants.setSharedPreferences(NewLoginActivity.this, "driverid", loginEntity.getDriverid()+"");
						Constants.setSharedPreferences(NewLoginActivity.this, "phone", loginEntity.getPhone());
						Constants.setSharedPreferences(NewLoginActivity.this, "name", loginEntity.getName());
						Constants.setSharedPreferences(NewLoginActivity.this, "platenum", loginEntity.getPlatenum());
						Constants.setSharedPreferences(NewLoginActivity.this, "sid", loginEntity.getSid());
						Constants.setSharedPreferences(NewLoginActivity.this, "carid", loginEntity.getCarid()+"");
						Constants.setSharedPreferences(NewLoginActivity.this, "port", loginEntity.getPort()+"");
						Constants.setSharedPreferences(NewLoginActivity.this, "account", et_accountStr);
						Constants.setSharedPreferences(NewLoginActivity.this, "password", et_passwordStr);
						
						// Replacing the App entity is what later screens read, such as order
						// history and onStart's prefill.
						myApplication.entity = loginEntity ;
						
						// Push is resumed first, and then the alias is set. Posting a message
						// means JPush is called from handleMessage on a later loop pass, not
						// inside this network callback.
						JPushInterface.resumePush(NewLoginActivity.this);	
						// 调用Handler来异步设置别名
						mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, myApplication.entity.getDriverid() + ""));

						// The price request is only started here. Its reply can arrive after
						// finish() below, so it must not depend on this screen's views.
						getPriceStrategy();
						
						Intent intent = new Intent( NewLoginActivity.this , MainActivity.class );
						startActivity(intent);
						finish();
						Toast.makeText(NewLoginActivity.this, "登陆成功！", Toast.LENGTH_SHORT).show();
					}
					else {
						Toast.makeText(NewLoginActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Log.e(TAG, "获取订单来源成功后数据处理异常！");
					Toast.makeText(NewLoginActivity.this, "服务器返回数据异常！", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbToastUtil.showToast(NewLoginActivity.this, error.getMessage());
			}
			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(NewLoginActivity.this);
			}

		});

	}

	/**
	 * The sign is the MD5 of "0002", then the account, then the fixed suffix. For example, account
	 * "1001" gives md5s("00021001" + suffix). The prefix must equal the actioncode sent by login.
	 */
	protected String getSign() {
		StringBuffer sb = new StringBuffer();
		sb.append("0002");
		sb.append(et_accountStr);
		sb.append("@YOUR_SIGN_SECRET");
		
		return MD5.md5s(sb.toString());
	}


	/**
	 * 获取价格策略参数
	 */

	private void getPriceStrategy() {
		// Only onSuccess does anything, so a failed price request is silent and leaves the stored
		// strategy unchanged.
		String url = App.localUrl + "price";
		AbRequestParams params = new AbRequestParams();
		params.put("actioncode", "0304");
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					priceStrategyReply = new Gson().fromJson(content, CommonPriceStrategyEntity.class);
					// The reply must have respcode "00" and a non-empty pricelist, and only entry
					// 0 is used. A null list throws and is only logged by the catch.
					if (priceStrategyReply.getRespcode().equals("00") && priceStrategyReply.getPricelist().size() > 0) {
						priceStrategy = priceStrategyReply.getPricelist().get(0);
						// Each price value is stored as a string under its own key. The night and
						// peak time bounds are stored as the server returns them.
						Constants.setPriceStrategyPreferences(NewLoginActivity.this, "baseprice", priceStrategy.getBaseprice()+"");
						Constants.setPriceStrategyPreferences(NewLoginActivity.this, "baseminites", priceStrategy.getBaseminites()+"");
						Constants.setPriceStrategyPreferences(NewLoginActivity.this, "lengthkm", priceStrategy.getLengthkm()+"");
						Constants.setPriceStrategyPreferences(NewLoginActivity.this, "permellige", priceStrategy.getPermellige()+"");
						Constants.setPriceStrategyPreferences(NewLoginActivity.this, "exclength", priceStrategy.getExclength()+"");
						Constants.setPriceStrategyPreferences(NewLoginActivity.this, "overminites", priceStrategy.getOverminites()+"");
						Constants.setPriceStrategyPreferences(NewLoginActivity.this, "slowprice", priceStrategy.getSlowrun_addprice()+"");
						Constants.setPriceStrategyPreferences(NewLoginActivity.this, "nightprice", priceStrategy.getNightprice()+"");
						Constants.setPriceStrategyPreferences(NewLoginActivity.this, "peakprice", priceStrategy.getPeakprice()+"");
						Constants.setPriceStrategyPreferences(NewLoginActivity.this, "emptyrun", priceStrategy.getEmptyrun()+"");
						Constants.setPriceStrategyPreferences(NewLoginActivity.this, "emptyrun_price", priceStrategy.getEmptyrun_price()+"");
						Constants.setPriceStrategyPreferences(NewLoginActivity.this, "nightadd_start", priceStrategy.getNightadd_start());
						Constants.setPriceStrategyPreferences(NewLoginActivity.this, "nightadd_end", priceStrategy.getNightadd_end());
						Constants.setPriceStrategyPreferences(NewLoginActivity.this, "peakhour_mstart", priceStrategy.getPeakhour_mstart());
						Constants.setPriceStrategyPreferences(NewLoginActivity.this, "peakhour_mend", priceStrategy.getPeakhour_mend());
						Constants.setPriceStrategyPreferences(NewLoginActivity.this, "peakhour_estart", priceStrategy.getPeakhour_estart());
						Constants.setPriceStrategyPreferences(NewLoginActivity.this, "peakhour_eend", priceStrategy.getPeakhour_eend());

					}

				} catch (Exception e) {
					Log.e(TAG, "获取价格策略参数后数据处理异常！");
				}
			}
		});

	}
	
}
