/*
 * Builds the /order request body from seven optional fields. The Integer and String fields stay
 * null until their setters run, and put leaves any null field out of the JSON. Only userId feeds
 * the sign, so set it before calling getRequestPackets.
 */
package cn.elvero.http.requestor;

import cn.elvero.http.ActionCode;
import cn.elvero.http.NetworkParam;
import cn.elvero.util.MD5;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 乘客未上车
 */
public class NoOrderReceivingRequestor extends BaseRequestor {

	private Integer orderId;
	private Integer userId;
	private Integer driverId;
	private String driverName;
	private Integer carId;
	private String terminalPhone;
	private String plateNumber;

	public void setOrderId(Integer orderId) {
		this.orderId = orderId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public void setDriverId(Integer driverId) {
		this.driverId = driverId;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public void setCarId(Integer carId) {
		this.carId = carId;
	}

	public void setTerminalPhone(String terminalPhone) {
		this.terminalPhone = terminalPhone;
	}

	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}

	@Override
	public String getUrl() {
		return NetworkParam.getBaseUrl() + "/order";
	}

	public String getRequestPackets() {
		String jsonRequest = null;
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("actioncode", ActionCode.USER_NO_ORDER_RECEIVING);
			jsonObj.put("sign", getSign());
			// For example, with orderId never set, the packet has no "orderId" key at all rather
			// than a zero.
			jsonObj.put("orderId", orderId);
			jsonObj.put("userId", userId);
			jsonObj.put("driverId", driverId);
			jsonObj.put("driverName", driverName);
			jsonObj.put("carId", carId);
			jsonObj.put("terminalPhone", terminalPhone);
			jsonObj.put("plateNumber", plateNumber);
			jsonRequest = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonRequest;
	}

	@Override
	protected String getSign() {
		// Changing orderId, driverId or the car fields does not change this digest, because only
		// userId goes into it.
		return MD5.md5s(ActionCode.USER_NO_ORDER_RECEIVING + userId + "@YOUR_APP_KEY");
	}
}
