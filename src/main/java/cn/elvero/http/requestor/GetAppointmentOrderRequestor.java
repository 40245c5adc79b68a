/*
 * Builds the /order request body that asks for one driver's appointment orders. It carries only
 * the action code, the sign and driverId. driverId defaults to 0 when setDriverId is never called,
 * and that 0 is both sent and signed.
 */
package cn.elvero.http.requestor;

import cn.elvero.http.ActionCode;
import cn.elvero.http.NetworkParam;
import cn.elvero.util.MD5;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取预约单列表
 */
public class GetAppointmentOrderRequestor extends BaseRequestor {

	private int driverId;

	public void setDriverId(int driverId) {
		this.driverId = driverId;
	}

	@Override
	public String getUrl() {
		return NetworkParam.getBaseUrl() + "/order";
	}

	public String getRequestPackets() {
		String jsonRequest = null;
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("actioncode", ActionCode.ACTION_CODE_GET_APPOINTMENT_ORDER);
			jsonObj.put("sign", getSign());
			jsonObj.put("driverId", driverId);
			jsonRequest = jsonObj.toString();
		} catch (JSONException e) {
			// The method returns null if building the JSON fails.
			e.printStackTrace();
		}
		return jsonRequest;
	}

	@Override
	protected String getSign() {
		return MD5.md5s(ActionCode.ACTION_CODE_GET_APPOINTMENT_ORDER + driverId + "@YOUR_APP_KEY");
	}
}
