/*
 * Posts a driver status change to /driver with the driver id, status and car id. The sign is
 * derived from the driverId string. For example, driverId "7" gives md5s of "00067@" followed by
 * SIGN_KEY. The body keys are lower-case "driverid" and "carid".
 */
package cn.elvero.request;

import cn.elvero.common.interfaces.ActionCallback;
import cn.elvero.http.ActionCode;
import cn.elvero.http.HttpCallBack;
import cn.elvero.http.NetworkParam;
import cn.elvero.logic.BaseControl;
import cn.elvero.util.MD5;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新司机工作状态（0006）：2上班 3下班 4暂停；结果无人读取，不回调
 */
public class DriverStateRequester extends BaseControl {

	public DriverStateRequester(ActionCallback callback) {
		super(callback);
	}

	public void request(String driverId, String state, String carId) {
		JSONObject json = new JSONObject();
		try {
			json.put("actioncode", "0006");
			json.put("sign", MD5.md5s("0006" + driverId + "@" + ActionCode.SIGN_KEY));
			json.put("driverid", driverId);
			json.put("status", state);
			json.put("carid", carId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The plain HttpCallBack only logs, so callers learn nothing of the outcome.
		postHttpRequest(NetworkParam.getBaseUrl() + "/driver", json.toString(), new HttpCallBack());
	}
}
