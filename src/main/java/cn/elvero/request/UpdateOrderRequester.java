/*
 * Sends the order-execution request, with the driver's name, car, terminal phone and plate, to the
 * base URL's "/order" path. It is signed with the MD5 of the action code, the order id and a fixed
 * app suffix. Only a successful reply reaches the caller, as an Intent whose "response" extra
 * holds the raw reply body.
 */
package cn.elvero.request;

import android.content.Intent;

import cn.elvero.common.interfaces.ActionCallback;
import cn.elvero.http.ActionCode;
import cn.elvero.http.HttpCallBack;
import cn.elvero.http.NetworkParam;
import cn.elvero.logic.BaseControl;
import cn.elvero.util.MD5;

import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 执行预约订单（1103，type 3：订单上车），带上司机信息
 */
public class UpdateOrderRequester extends BaseControl {

	/**
	 * Intent action that receivers of the callback match on to tell this reply from others.
	 */
	public final static String ACTION_UPDATE_ORDER = "com.android.npnt.common.update_order";

	public UpdateOrderRequester(ActionCallback callback) {
		super(callback);
	}

	public void request(String orderId, String orderType, String userId, String name, String carId,
			String phone, String platenum) {
		JSONObject json = new JSONObject();
		try {
			json.put("actioncode", ActionCode.ACTION_CODE_UPDATE_ORDER);
			json.put("sign", MD5.md5s(ActionCode.ACTION_CODE_UPDATE_ORDER + orderId + "@YOUR_APP_KEY"));
			json.put("src", 1);
			json.put("type", 3);
			json.put("orderId", orderId);
			json.put("orderType", orderType);
			json.put("userId", userId);
			json.put("driverName", name);
			json.put("carid", carId);
			json.put("terminalPhone", phone);
			json.put("plateNumber", platenum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postHttpRequest(NetworkParam.getBaseUrl() + "/order", json.toString(), new HttpCallBack() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The base handler runs first; only then is the reply wrapped and passed on
				// through sendCallback.
				super.onSuccess(responseInfo);
				Intent intent = new Intent(ACTION_UPDATE_ORDER);
				intent.putExtra("response", responseInfo.result);
				sendCallback(intent);
			}
		});
	}
}
