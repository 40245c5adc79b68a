/*
 * Shows the driver's queue screen. On creation, and on each tap of the title's refresh button, it
 * posts action 0204 with the car id to the server's car endpoint, parses the reply with Gson and
 * binds the returned areas to the list. A tap on a row's add control carries that row's
 * DriverQueueEntity as the view tag. The entity is stored in a field and then posted as action
 * 0205, with its id as areaid. When the join succeeds the list request runs again, and both
 * requests first check the network and show a toast instead when it is down.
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
import cn.elvero.adapter.DriverQueueAdapter;
import cn.elvero.entity.CommonDriverQueueEntity;
import cn.elvero.entity.DriverQueueEntity;
import cn.elvero.entity.QueueEntity;
import cn.elvero.util.Constants;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 司机排队
 */
public class DriverQueueActivity extends FragmentActivity implements View.OnClickListener{
	private String TAG = "DriverQueueActivity";
	private ImageButton back;
	private TextView title;
	private Button right;
	private ListView listview;
	private DriverQueueAdapter adapter;
	private App myApplication;
	private AbHttpUtil mAbHttpUtil = null;
	/**
	 * These fields hold the last parsed replies, and each successful response replaces them.
	 * driverQueueEntity is the area chosen by the most recent add tap, which submitQueue reads.
	 */
	private CommonDriverQueueEntity entity = new CommonDriverQueueEntity();
	private List<DriverQueueEntity> entities = new ArrayList<DriverQueueEntity>();
	private DriverQueueEntity driverQueueEntity = new DriverQueueEntity();
	private QueueEntity queueEntity = new QueueEntity();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driverqueue);
		myApplication = (App) getApplication();
		// 获取AbHttpUtil实例
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// Sets the timeout on the shared client before any request from this screen is sent.
		mAbHttpUtil.setTimeout(10000);
		
		// The views are looked up before the first request so that listview exists when the reply
		// is bound to it.
		initView();
		
		// 获取排队信息的网络请求
		getQueueMessageNet();
	}

	private void initView() {
		back = (ImageButton) findViewById(R.id.ids_title_btn_left);
		title = (TextView) findViewById(R.id.ids_title_name);
		title.setText("司机排队");
		
		right = (Button) findViewById(R.id.ids_title_btn_right);
		// The right title button is relabelled as a refresh control, and onClick routes its taps
		// back to getQueueMessageNet.
		right.setText("刷新");
		
		back.setOnClickListener(this);
		right.setOnClickListener(this);
		
		listview = (ListView) findViewById(R.id.mListView);
		
	}
	
	/**
	 * 获取排队信息的网络请求
	 */
	private void getQueueMessageNet() {
		if (Constants.isNetLink(DriverQueueActivity.this)) {
			// 获取排队信息的网络请求
			getQueueMessage();
		}else {
			Toast.makeText(DriverQueueActivity.this, "网络不可用，请检查您的网络！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取排队信息的网络请求
	 */
	private void getQueueMessage() {
		
		String url = App.localUrl + "car";
		
		AbRequestParams params = new AbRequestParams();
		params.put("actioncode", "0204");
		// The car id comes from the app-wide entity and is concatenated with an empty string so
		// that it is sent as text.
		params.put("carid", myApplication.entity.getCarid() + "");
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e(TAG, "onSuccess获取队列信息" + content);
				try {
					entity = new Gson().fromJson(content, CommonDriverQueueEntity.class);
					// Only a "00" response replaces the list. Any other code leaves the previous
					// list on screen without a message. A null code or bad JSON lands in the
					// catch, which tells the driver.
					if (entity.getRespcode().equals("00")) {
						
						entities = entity.getAreaList();
						
						// The adapter gets the server's area id and row number along with the
						// list, and this activity as click listener, so add controls inside rows
						// reach onClick.
						adapter = new DriverQueueAdapter(DriverQueueActivity.this, entities, entity.getAreaid(), entity.getRownum());
						adapter.setOnClickListener(DriverQueueActivity.this);
						listview.setAdapter(adapter);
						// Scrolls to the row whose id equals the returned area id. The return
						// leaves onSuccess at once, so notifyDataSetChanged below runs only when
						// no row matches. For example, with areas of ids 3, 5 and 8 and an area id
						// of 5, row 1 is selected.
						for (int i = 0; i < entities.size(); i++) {
							if (entities.get(i).getId() == entity.getAreaid()) {
								listview.setSelection(i);
								return;
							}
						}
						adapter.notifyDataSetChanged();
						
					}
				} catch (Exception e) {
					Log.e(TAG, "获取队列信息成功后数据处理异常！");
					Toast.makeText(DriverQueueActivity.this, "服务器返回数据异常！", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onStart() {
				// The progress dialog shown here is removed in onFinish.
				AbDialogUtil.showProgressDialog(DriverQueueActivity.this, 0, "正在获取排队信息...");
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbToastUtil.showToast(DriverQueueActivity.this, error.getMessage());
			}

			@Override
			public void onFinish() {
				Log.e(TAG, "onFinish");
				AbDialogUtil.removeDialog(DriverQueueActivity.this);
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ids_title_btn_left:
			finish();
			break;
		case R.id.ids_title_btn_right:
			getQueueMessageNet();
			break;
		// Add controls inside list rows carry their DriverQueueEntity as the tag, and a row
		// without a tag is ignored. The entity is stored before submitQueueNet so that submitQueue
		// can read its id.
		case R.id.driverqueue_add:
			if (v.getTag() != null) {
				driverQueueEntity = (DriverQueueEntity) v.getTag();
				submitQueueNet();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 加入排队的网络请求
	 */
	private void submitQueueNet() {

		if (Constants.isNetLink(DriverQueueActivity.this)) {
			// 加入排队的网络请求
			submitQueue();
		} else {
			Toast.makeText(DriverQueueActivity.this, "网络不可用，请检查您的网络！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 加入排队的网络请求
	 */
	private void submitQueue() {

		String url = App.localUrl + "car";

		AbRequestParams params = new AbRequestParams();
		params.put("actioncode", "0205");
		params.put("carid", myApplication.entity.getCarid() + "");
		params.put("areaid", driverQueueEntity.getId() + "");
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e(TAG, "onSuccess加入队列" + content);
				try {
					queueEntity = new Gson().fromJson(content, QueueEntity.class);
					// When respcode is "00", the uncomplete value picks the outcome. 0 joins and
					// reloads the list, 1 reports an unfinished order, 2 a full station and 3 an
					// off-duty driver. Any other value or code shows nothing.
					if (queueEntity.getRespcode().equals("00") && queueEntity.getUncomplete()==0) {
						Toast.makeText(DriverQueueActivity.this, "成功进入排队", Toast.LENGTH_SHORT).show();
						getQueueMessage();
					}else if (queueEntity.getRespcode().equals("00") && queueEntity.getUncomplete()==2) {
						Toast.makeText(DriverQueueActivity.this, "此站排队司机已满，暂时不能排队", Toast.LENGTH_SHORT).show();
					}else if (queueEntity.getRespcode().equals("00") && queueEntity.getUncomplete()==3) {
						Toast.makeText(DriverQueueActivity.this, "您是未上班状态，不能进行排队", Toast.LENGTH_SHORT).show();
					}else if (queueEntity.getRespcode().equals("00") && queueEntity.getUncomplete()==1) {
						Toast.makeText(DriverQueueActivity.this, "有未完成订单，暂时不能排队", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Parse errors here are only logged, whereas the list request also shows a
					// toast.
					Log.e(TAG, "获取加入队列数据成功后数据处理异常！");
				}
			}

			@Override
			public void onStart() {
				
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbToastUtil.showToast(DriverQueueActivity.this, error.getMessage());
			}

			@Override
			public void onFinish() {
				Log.e(TAG, "onFinish");
			}
		});
	}

}
