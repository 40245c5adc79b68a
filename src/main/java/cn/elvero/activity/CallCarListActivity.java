/*
 * Lists pending call-car requests and lets the driver accept one. On create it checks the network
 * and then posts action code 1208 to the "push" endpoint with the hid list saved last time. When
 * the response code is "00", it saves the returned hids back to preferences and shows the list
 * through CallCarAdaper, which routes row clicks to onClick. A click on the accept button reads
 * the row's entity from the view tag and posts action code 1102 to the "order" endpoint with
 * driver and passenger fields. It then shows a toast chosen by the response flag and reloads the
 * list.
 */
package cn.elvero.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvero.App;
import cn.elvero.R;
import cn.elvero.adapter.CallCarAdaper;
import cn.elvero.entity.CallCarNowEntity;
import cn.elvero.entity.CommonCallCarEntity;
import cn.elvero.entity.CommonCallCarNowEntity;
import cn.elvero.util.Constants;
import cn.elvero.util.MD5;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CallCarListActivity extends FragmentActivity implements View.OnClickListener{

	private String TAG = "CallCarListActivity";
	private ImageButton back;
	private TextView title;
	private Button right;
	
	private ListView listview;
	/**
	 * Replaced by the server list on a successful load; otherwise it keeps whatever the previous
	 * load left, which is empty on the first load.
	 */
	private List<CallCarNowEntity> entities = new ArrayList<CallCarNowEntity>();
	private CommonCallCarNowEntity entity = new CommonCallCarNowEntity();
	/**
	 * The row picked by the latest accept click; submitCallCarMessage reads it.
	 */
	private CallCarNowEntity info = new CallCarNowEntity();
	private App myApplication;
	private CallCarAdaper  adapter = null;
	private AbHttpUtil mAbHttpUtil = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_callcar);
		
		myApplication = (App)getApplication();
		
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// Requests time out after 10000 ms, which is 10 s.
		mAbHttpUtil.setTimeout(10000);
		
		back = (ImageButton)findViewById(R.id.ids_title_btn_left);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// RESULT_OK is set only by this title-bar button; leaving through the system back
				// key keeps the default result.
				CallCarListActivity.this.setResult(RESULT_OK);
				CallCarListActivity.this.finish();
			}
		});
		
		title = (TextView)findViewById(R.id.ids_title_name);
		title.setText("叫车列表");
		
		right = (Button)findViewById(R.id.ids_title_btn_right);
		right.setVisibility(View.INVISIBLE);
		
		listview = (ListView)findViewById(R.id.callcar_list);
		
	
		getCallListNet();
	}
	
	private void getCallListNet() {
		// With no network the driver sees a toast, no request is sent, and the list stays empty.
		if (!Constants.isNetLink(CallCarListActivity.this)) {
			Toast.makeText(CallCarListActivity.this, "网络不可用，请检查您的网络！", Toast.LENGTH_SHORT).show();
		} else {
			getCallList();
		}
	}
	
	private void getCallList() {
		// Comma-joined hids saved by the previous successful load, or "" when none were saved.
		String hid = Constants.getOrderHidPreferences(this, "hid", "");
		String url = App.localUrl + "push";

		AbRequestParams params = new AbRequestParams();
		params.put("actioncode", "1208");
		params.put("hids", hid);

		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			public void onFailure(int statusCode, String content,
					Throwable error) {
				AbToastUtil.showToast(CallCarListActivity.this, error.getMessage());
			}

			@Override
			public void onFinish() {
				Log.e(TAG, "onFinish");
				// Removes the progress dialog from onStart after success and after failure alike.
				AbDialogUtil.removeDialog(CallCarListActivity.this);
			}

			@Override
			public void onStart() {
				AbDialogUtil.showProgressDialog(CallCarListActivity.this, 0,
						"努力加载中...");
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e(TAG, "onSuccess获取立即叫车列表信息" + content);
				try {
					entity = new Gson().fromJson(content, CommonCallCarNowEntity.class);
					StringBuffer buffer = new StringBuffer();
					// Only response code "00" updates entities and the saved hids; in any other
					// case the adapter is still rebuilt with the previous list.
					if (entity.getRespcode().equals("00")) {
						entities = entity.getHicarList();
						// Each id is followed by a comma, so hids 5 and 9 are saved as "5,9,".
						for (int i=0; i<entities.size(); i++) {
							buffer.append(entities.get(i).getHid()+",");
						}
						Constants.setOrderHidPreferences(CallCarListActivity.this, "hid", buffer.toString());
					}
					// A new adapter is built on every load and given this activity as its click
					// listener.
					adapter = new CallCarAdaper(CallCarListActivity.this, entities);
					adapter.setOnClickListener(CallCarListActivity.this);
					listview.setAdapter(adapter);
				} catch (Exception e) {
					Log.e(TAG, "获取立即叫车列表数据成功后数据处理异常！");
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.jiedan) {
			// The clicked view's tag must hold a CallCarNowEntity; any other tag type makes this
			// cast throw.
			info = (CallCarNowEntity)v.getTag();
			
			submitCallCarMessage();
		}
	}
	
private void submitCallCarMessage() {
		
		String url = App.localUrl + "order";

		AbRequestParams params = new AbRequestParams();
		params.put("actioncode", "1102");
		// The sign is the MD5 of "1102", the passenger's user id and a fixed suffix joined
		// together; for user id 42 the hashed text starts "110242".
		params.put("sign", MD5.md5s("1102" + info.getUserId() + "@YOUR_SIGN_SALT"));
		// Driver fields come from App.entity as restored at startup; with no saved driver id they
		// hold the entity's defaults.
		params.put("driverId", myApplication.entity.getDriverid() + "");
		params.put("appointType", "2");
		params.put("sendType", "2");
		params.put("cartype", myApplication.entity.getCartype() + "");
		params.put("carId", myApplication.entity.getCarid() + "");
		params.put("plateNumber", myApplication.entity.getPlatenum());// 车牌号
		params.put("driverName", myApplication.entity.getName());
		params.put("terminalPhone", myApplication.entity.getPhone());
		// City, passenger count, riding type, mileage and source are sent as fixed values.
		params.put("cityId", "1");
		params.put("passengerNum", "1");
		params.put("ridingType", "1");
		params.put("userId", info.getUserId() + "");
		params.put("userName", info.getUserName());
		params.put("userPhone", info.getUserPhone());
		params.put("origin", info.getOrigin());
		params.put("goal", info.getGoal());
		params.put("originCoordinate", info.getOriginCoordinate());
		params.put("goalCoordinate", info.getGoalCoordinate());
		params.put("mellige", "0");
		params.put("flightNo", "");
		params.put("src","1");
		params.put("hid", info.getHid() + "");

		// On network failure nothing is shown and the list is not reloaded.
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			public void onFailure(int statusCode, String content,
					Throwable error) {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e(TAG, "立即叫车返回的信息：" + content);
				try {
					CommonCallCarEntity commonCallCarEntity = new Gson().fromJson(content,
							CommonCallCarEntity.class);

					// Response code "00" with flag 0 to 3 maps to one toast each; any other code
					// or flag shows no message, but the list is still reloaded.
					if (commonCallCarEntity.getRespcode().equals("00")
							&& commonCallCarEntity.getFlag() == 0) {
						Toast.makeText(CallCarListActivity.this, "接单成功", Toast.LENGTH_SHORT).show();
					}else if (commonCallCarEntity.getRespcode().equals("00")
							&& commonCallCarEntity.getFlag() == 1) {
						Toast.makeText(CallCarListActivity.this, "您有未完成的订单，暂时不能接单", Toast.LENGTH_SHORT).show();
					}else if (commonCallCarEntity.getRespcode().equals("00")
							&& commonCallCarEntity.getFlag() == 2) {
						Toast.makeText(CallCarListActivity.this, "乘客已取消该订单", Toast.LENGTH_SHORT).show();
					}else if (commonCallCarEntity.getRespcode().equals("00")
							&& commonCallCarEntity.getFlag() == 3) {
						Toast.makeText(CallCarListActivity.this, "订单已被接", Toast.LENGTH_SHORT).show();
					}
					// Reloads after every parsed response so the list shows the server's state
					// after the attempt.
					getCallList();
				} catch (Exception e) {
					Log.e(TAG, "提交立即叫车信息成功后数据处理异常！");
					Toast.makeText(CallCarListActivity.this, "服务器返回数据异常！", Toast.LENGTH_SHORT).show();
					// A response that cannot be parsed shows an error toast and still triggers a
					// reload.
					getCallList();
				}
			}
		});

	}

}
