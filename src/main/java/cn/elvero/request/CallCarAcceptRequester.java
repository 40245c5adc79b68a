/*
 * Submits a pushed call-car message as a taxi service order. It combines the logged-in driver's
 * details from App.entity with the passenger and route fields of the PushMessageEntity, posts the
 * JSON to /order, and on success wraps the raw response in an intent for the ActionCallback.
 * Failures are only logged by HttpCallBack.
 */
package cn.elvero.request;

import android.content.Intent;

import cn.elvero.App;
import cn.elvero.common.interfaces.ActionCallback;
import cn.elvero.entity.LoginInfoEntity;
import cn.elvero.entity.PushMessageEntity;
import cn.elvero.http.ActionCode;
import cn.elvero.http.HttpCallBack;
import cn.elvero.http.NetworkParam;
import cn.elvero.logic.BaseControl;
import cn.elvero.util.MD5;

import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抢单：提交推送过来的叫车信息（1102）
 */
public class CallCarAcceptRequester extends BaseControl {

	/**
	 * Intent action the success callback is sent under; receivers read the raw body from the
	 * "response" extra.
	 */
	public final static String ACTION_CALL_CAR_ACCEPT = "com.android.npnt.common.call_car_accept";

	public CallCarAcceptRequester(ActionCallback callback) {
		super(callback);
	}

	public void accept(PushMessageEntity entity, App app) {
		// app.entity must already hold the login info; if it is null, the first getter on info
		// throws before anything is sent.
		LoginInfoEntity info = app.entity;
		JSONObject json = new JSONObject();
		try {
			json.put("actioncode", ActionCode.ACTION_CODE_CREATE_TAXI_SERVICE_ORDER);
			// The sign is built from the action code, the passenger's userId, "@" and
			// ActionCode.SIGN_KEY, not from the literal suffix the requestor classes use.
			json.put("sign", MD5.md5s(ActionCode.ACTION_CODE_CREATE_TAXI_SERVICE_ORDER + entity.getUserId() + "@" + ActionCode.SIGN_KEY));
			json.put("driverId", info.getDriverid());
			// These fixed values are put as strings, so they reach the server as JSON strings,
			// whereas CreateOrderRequestor sends appointType and passengerNum as numbers.
			json.put("appointType", "2");
			json.put("sendType", "2");
			json.put("cartype", info.getCartype());
			json.put("carId", info.getCarid());
			json.put("plateNumber", info.getPlatenum());
			json.put("driverName", info.getName());
			json.put("terminalPhone", info.getPhone());
			json.put("cityId", "1");
			json.put("passengerNum", "1");
			json.put("ridingType", "1");
			json.put("userId", entity.getUserId());
			json.put("userName", entity.getUserName());
			json.put("userPhone", entity.getUserPhone());
			json.put("origin", entity.getOrigin());
			json.put("goal", entity.getGoal());
			json.put("originCoordinate", entity.getOriginCoordinate());
			json.put("goalCoordinate", entity.getGoalCoordinate());
			json.put("mellige", "0");
			json.put("flightNo", "");
			json.put("src", "1");
			json.put("hid", entity.getHid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postHttpRequest(NetworkParam.getBaseUrl() + "/order", json.toString(), new HttpCallBack() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				Intent intent = new Intent(ACTION_CALL_CAR_ACCEPT);
				intent.putExtra("response", responseInfo.result);
				// sendCallback receives the intent only on success; onFailure is inherited, so
				// errors produce no callback.
				sendCallback(intent);
			}
		});
	}
}
