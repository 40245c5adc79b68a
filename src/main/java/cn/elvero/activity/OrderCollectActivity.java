/*
 * Shows the logged-in driver's order history. onCreate sets up the title bar and the list, then
 * requests page 1 of orders for the driver in App.getInstance().entity. With respcode "00", the
 * returned list is bound to a new LocalOrderAdapter; other codes and parse failures show a toast.
 * A progress dialog covers the request from onStart to onFinish.
 */
package cn.elvero.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvero.App;
import cn.elvero.R;
import cn.elvero.adapter.LocalOrderAdapter;
import cn.elvero.entity.CommonOrderHistoryEntity;
import cn.elvero.entity.OrderHistoryEntity;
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

public class OrderCollectActivity extends FragmentActivity{
	private String TAG = "OrderCollectActivity";
	private ImageButton back;
	private TextView title;
	private Button right;
	private ListView listview;

	
	
	/**
	 * The response list replaces this list outright, not merged into it.
	 */
	private  List<OrderHistoryEntity> orderHistoryEntities =new ArrayList<OrderHistoryEntity>();
	private CommonOrderHistoryEntity entity = null;
	private LocalOrderAdapter adapter = null;
	private AbHttpUtil mAbHttpUtil = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordercollect);

		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
		
		listview = (ListView) findViewById(R.id.mListView);
		back = (ImageButton) findViewById(R.id.ids_title_btn_left);
		title = (TextView) findViewById(R.id.ids_title_name);
		title.setText("订单历史");

		right = (Button) findViewById(R.id.ids_title_btn_right);
		// INVISIBLE hides the button but keeps its layout space.
		right.setVisibility(View.INVISIBLE);
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});

		// Tapping an order does nothing.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		// The list is fetched once per creation, and there is no refresh.
		getOrderListNet();
	}

	private void getOrderListNet() {
		if(Constants.isNetLink(this)) {
			getOrderList();
		}else {
			Toast.makeText(this, "网络不可用，请检查后重新提交！", Toast.LENGTH_SHORT).show();
		}
	}

	private void getOrderList() {
		String url = App.localUrl + "order";
		AbRequestParams params = new AbRequestParams();
		params.put("actioncode", "1112");
		params.put("sign", getSign());
		params.put("page", "1");
		// This relies on App.getInstance().entity being set, as a successful login does. Only page
		// 1 is ever requested.
		params.put("driverid", App.getInstance().entity.getDriverid() + "");
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener(){

			@Override
			public void onStart() {
				AbDialogUtil.showProgressDialog(OrderCollectActivity.this,0,"拼命加载中...");
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e(TAG, "订单历史" + content);
				try {
					entity = new Gson().fromJson(content, CommonOrderHistoryEntity.class);
					if (entity.getRespcode().equals("00")) {
						orderHistoryEntities = entity.getOrderList();
						adapter = new LocalOrderAdapter(OrderCollectActivity.this, orderHistoryEntities);
						listview.setAdapter(adapter);
					}else {
						Toast.makeText(OrderCollectActivity.this, "服务器返回数据异常！", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Log.e(TAG, "获取订单来源成功后数据处理异常！");
					Toast.makeText(OrderCollectActivity.this, "服务器返回数据异常！", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbToastUtil.showToast(OrderCollectActivity.this, error.getMessage());
			}
			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(OrderCollectActivity.this);
			}

		});
	}
	
	/**
	 * The sign is the MD5 of "1112", then the driver id, then the fixed suffix. For example,
	 * driver 57 gives md5s("111257" + suffix). It must use the same driver id as the driverid
	 * parameter.
	 */
	public String getSign() {
		StringBuffer sb = new StringBuffer();
		sb.append("1112");
		sb.append(App.getInstance().entity.getDriverid());
		sb.append("@YOUR_SIGN_SECRET");
		
		return MD5.md5s(sb.toString());
	}
}
