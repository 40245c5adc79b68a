/*
 * Lists the service areas returned by the server in a grid. When one is tapped, it saves that
 * area's URL, with "pinche/" appended, as the app's request base and moves on to the login screen.
 * initView finds the views and sets up the HTTP helper, and initData starts the request and
 * installs the click handler. The request callback replaces entities and builds the adapter from
 * that same list, so a grid position indexes the matching entry.
 */
package cn.elvero.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvero.App;
import cn.elvero.R;
import cn.elvero.adapter.ChooseCityAdapter;
import cn.elvero.entity.CityEntity;
import cn.elvero.entity.CommonCityEntity;
import cn.elvero.util.ConfigerHelper;
import cn.elvero.util.Constants;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/***
 * 选择城市界面
 *
 */
public class ChooseCityActivity extends BaseActivity {
	private String TAG = "ChooseCityActivity";
	private ImageButton ids_title_btn_left;
	private Button ids_title_btn_right;
	private TextView ids_title_name;
	private GridView mGridView;
	
	/**
	 * Shared HTTP helper, created in initView; getCityList needs it set before it posts.
	 */
	private AbHttpUtil mAbHttpUtil = null;
	private CommonCityEntity entity = new CommonCityEntity();
	private ChooseCityAdapter adapter;
	/**
	 * Rows shown in the grid. The list stays empty until a reply parses, and the click handler
	 * reads from it by position.
	 */
	private List<CityEntity> entities = new ArrayList<CityEntity>();
	
	@Override
	protected int getContentView() {
		return R.layout.activity_choosecity;
	}

	@Override
	protected void initView() {
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
		
		ids_title_name = (TextView)findViewById(R.id.ids_title_name);
		ids_title_name.setText("服务区域");
		ids_title_btn_left = (ImageButton)findViewById(R.id.ids_title_btn_left);
		ids_title_btn_right = (Button)findViewById(R.id.ids_title_btn_right);
		ids_title_btn_left.setVisibility(View.GONE);
		ids_title_btn_right.setVisibility(View.GONE);
		
		mGridView = (GridView)findViewById(R.id.mGridView);
	}

	@Override
	protected void initData() {
		getCityListNet();
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The same URL goes both to the "localurl" preference and to App.localUrl;
				// DayReportActivity builds its request URLs from App.localUrl.
				Constants.setSharedPreferences(ChooseCityActivity.this, "localurl", entities.get(position).getUrl()+"pinche/");
				App.localUrl = entities.get(position).getUrl()+"pinche/";
				Intent intent = new Intent(ChooseCityActivity.this,NewLoginActivity.class);
				startActivity(intent);
				// Finishing here takes the chooser off the back stack, so pressing back from the
				// login screen does not return to it.
				ChooseCityActivity.this.finish();
			}
		});
	}

	/**
	 * 获取城市列表
	 */
	private void getCityListNet() {
		// With no network, only a toast is shown and no request is sent, which leaves the grid
		// without an adapter or rows.
		if (!Constants.isNetLink(ChooseCityActivity.this)) {
			Toast.makeText(ChooseCityActivity.this,"网络不可用，请检查您的网络",Toast.LENGTH_SHORT).show();
		} else {
			this.getCityList();
		}
	}
	
	/**
	 * 获取城市列表
	 */
	private void getCityList() {
		String url = ConfigerHelper.getInstance(this).getKeyValue(ConfigerHelper.Base_Url_Key) + "/car";
		AbRequestParams params = new AbRequestParams();
		params.put("actioncode", "0206");
		
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					// A parse error lands in the catch, which only logs, so the grid keeps
					// whatever it showed before.
					entity = new Gson().fromJson(content, CommonCityEntity.class);
					entities = entity.getAreaUrl();
					adapter = new ChooseCityAdapter(ChooseCityActivity.this,entities);
					mGridView.setAdapter(adapter);
				} catch (Exception e) {
					Log.e(TAG, "获取订单来源成功后数据处理异常！");
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbToastUtil.showToast(ChooseCityActivity.this,error.getMessage());
			}

			@Override
			public void onFinish() {
				Log.e(TAG, "onFinish");
			}
		});
	}
}
