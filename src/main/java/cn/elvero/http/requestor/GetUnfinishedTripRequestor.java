/*
 * Builds the /trip request for a driver's unfinished trips. The action code is a literal here, and
 * the body and the sign must use the same one.
 */
package cn.elvero.http.requestor;

import cn.elvero.http.NetworkParam;
import cn.elvero.util.MD5;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取未完成行程
 */
public class GetUnfinishedTripRequestor extends BaseRequestor {

	private int driverId;

	public void setDriverId(int driverId) {
		this.driverId = driverId;
	}

	@Override
	public String getUrl() {
		return NetworkParam.getBaseUrl() + "/trip";
	}

	public String getRequestPackets() {
		String jsonRequest = null;
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("actioncode", "0106");
			jsonObj.put("sign", getSign());
			jsonObj.put("driverId", driverId);
			jsonRequest = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonRequest;
	}

	@Override
	protected String getSign() {
		// For example, driverId 12 gives md5s of "010612" followed by the fixed suffix.
		return MD5.md5s("0106" + driverId + "@YOUR_APP_KEY");
	}
}
