/*
 * Builds one driver-location report as JSON under the location action code and posts it to the
 * base URL's "/car" path. The sign is the MD5 of the action code followed by the car id and a
 * fixed app suffix, so changing either value changes the sign. A bare HttpCallBack is passed, so
 * the reply is never handed back to the ActionCallback held by BaseControl.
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
 * 上报一段司机轨迹（5101）：当前点、时间、距上一点的秒数和上一点（纬度;经度）；结果无人读取，不回调
 */
public class TrackUploadRequester extends BaseControl {

	public TrackUploadRequester(ActionCallback callback) {
		super(callback);
	}

	public void request(int carid, int driverId, String latitude, String longitude, String timepoint,
			String interval, String lastPoint) {
		JSONObject json = new JSONObject();
		try {
			json.put("actioncode", ActionCode.USER_LOCATION_ACTIONCODE);
			json.put("sign", MD5.md5s(ActionCode.USER_LOCATION_ACTIONCODE + carid + "@YOUR_APP_KEY"));
			json.put("carid", carid);
			json.put("driverid", driverId);
			json.put("latitude", latitude);
			json.put("longitude", longitude);
			json.put("timepoint", timepoint);
			json.put("interval", interval);
			json.put("lastpoint", lastPoint);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postHttpRequest(NetworkParam.getBaseUrl() + "/car", json.toString(), new HttpCallBack());
	}
}
