/*
 * Posts an order update to /order for one order, car and driver. On success it forwards the raw
 * response to the ActionCallback under ACTION_SEND_ORDER. All four arguments are put as strings,
 * so the ids reach the server as JSON strings.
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
 * 派单接单（1103，type 3 即时单，5 预约单）
 */
public class SendOrderRequester extends BaseControl {

	public final static String ACTION_SEND_ORDER = "com.android.npnt.common.send_order";

	public SendOrderRequester(ActionCallback callback) {
		super(callback);
	}

	public void send(String type, String orderId, String carId, String driverId) {
		JSONObject json = new JSONObject();
		try {
			json.put("actioncode", ActionCode.ACTION_CODE_UPDATE_ORDER);
			// The sign is derived from orderId alone, with "@" and SIGN_KEY; type, carId and
			// driverId do not affect it.
			json.put("sign", MD5.md5s(ActionCode.ACTION_CODE_UPDATE_ORDER + orderId + "@" + ActionCode.SIGN_KEY));
			json.put("type", type);
			json.put("orderId", orderId);
			json.put("carId", carId);
			json.put("driverId", driverId);
		} catch (JSONException e) {
			// If a put fails, the keys already added are still posted, because json.toString()
			// runs after the catch.
			e.printStackTrace();
		}
		postHttpRequest(NetworkParam.getBaseUrl() + "/order", json.toString(), new HttpCallBack() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				Intent intent = new Intent(ACTION_SEND_ORDER);
				intent.putExtra("response", responseInfo.result);
				sendCallback(intent);
			}
		});
	}
}
