/*
 * Builds the /push request body for one order, identified by carId and tid. Both ids are ints that
 * stay 0 until their setters run. getRequestPackets embeds getSign, so set tid before building.
 */
package cn.elvero.http.requestor;

import cn.elvero.http.ActionCode;
import cn.elvero.http.NetworkParam;
import cn.elvero.util.MD5;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 丢单
 */
public class DropOrderRequestor extends BaseRequestor {

	private int carId;
	private int tid;

	public void setCarId(int carId) {
		this.carId = carId;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	@Override
	public String getUrl() {
		return NetworkParam.getBaseUrl() + "/push";
	}

	public String getRequestPackets() {
		String jsonRequest = null;
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("actioncode", ActionCode.ACTION_CODE_DROP_ORDER);
			jsonObj.put("sign", getSign());
			jsonObj.put("carId", carId);
			jsonObj.put("tid", tid);
			jsonRequest = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonRequest;
	}

	@Override
	protected String getSign() {
		// The sign covers tid but not carId. For example, two packets that differ only in carId
		// carry the same sign.
		return MD5.md5s(ActionCode.ACTION_CODE_DROP_ORDER + tid + "@YOUR_APP_KEY");
	}
}
