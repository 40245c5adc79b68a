/*
 * Menu page that lists the driver's order history. When the view is created it posts action 1112
 * for page 1 to the order endpoint, signed with an MD5 of the action code, the driver id and a
 * fixed suffix. On respcode 00 it fills the ListView with a LocalOrderAdapter; other codes, parse
 * errors and network failures show a toast instead. The driver id comes from the entity held by
 * the App instance, so login data must be present before this page opens.
 */
package cn.elvero.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import cn.elvero.App;
import cn.elvero.R;
import cn.elvero.adapter.LocalOrderAdapter;
import cn.elvero.entity.CommonOrderHistoryEntity;
import cn.elvero.util.MD5;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.google.gson.Gson;

/**
 * 菜单：订单历史（1112）
 */
public class OrderFragment extends Fragment {

	private ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_menu_order, container, false);
		listView = (ListView) view.findViewById(R.id.menu_order_list);
		loadOrders();
		return view;
	}

	private void loadOrders() {
		int driverId = ((App) getActivity().getApplication()).entity.getDriverid();
		AbRequestParams params = new AbRequestParams();
		params.put("actioncode", "1112");
		params.put("sign", MD5.md5s("1112" + driverId + "@YOUR_SIGN_SECRET"));
		params.put("page", "1");
		params.put("driverid", driverId + "");
		AbHttpUtil httpUtil = AbHttpUtil.getInstance(getActivity());
		httpUtil.setTimeout(10000);
		httpUtil.post(App.localUrl + "order", params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				// The reply can arrive after the fragment has been detached. getActivity() is then
				// null, and the callback returns before it touches views or shows a toast.
				if (getActivity() == null) {
					return;
				}
				try {
					// Any exception here lands in the catch and shows the order-history error
					// toast. This includes a null entity from an empty body and a null respcode.
					CommonOrderHistoryEntity entity = new Gson().fromJson(content, CommonOrderHistoryEntity.class);
					if (entity.getRespcode().equals("00")) {
						listView.setAdapter(new LocalOrderAdapter(getActivity(), entity.getOrderList()));
					} else {
						Toast.makeText(getActivity(), "服务器返回数据异常！", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(getActivity(), "订单历史数据异常！", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "服务器异常", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
