/*
 * Builds the /order request a driver sends when taking an appointment order, carrying both
 * passenger and driver details. Every field is nullable and is filled through its own setter. Any
 * field left null is omitted from the JSON by put. The sign depends only on userId, so userId must
 * be set before getRequestPackets runs.
 */
package cn.elvero.http.requestor;

import cn.elvero.http.ActionCode;
import cn.elvero.http.NetworkParam;
import cn.elvero.util.MD5;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 司机接预约单
 */
public class OrderReceivingRequestor extends BaseRequestor {

	private Integer orderId;
	private Integer userId;
	private String userName;
	private String userPhone;
	private String origin;
	private String goal;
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

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public void setGoal(String goal) {
		this.goal = goal;
	}

	public void setDriverId(Integer driverId) {
		this.driverId = driverId;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	/**
	 * This setter is spelled setCardid, but it writes carId, which goes out under the "carId" key.
	 */
	public void setCardid(Integer carId) {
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
			jsonObj.put("actioncode", ActionCode.USER_ORDER_RECEIVING);
			jsonObj.put("sign", getSign());
			jsonObj.put("orderId", orderId);
			jsonObj.put("userId", userId);
			jsonObj.put("userName", userName);
			jsonObj.put("userPhone", userPhone);
			jsonObj.put("origin", origin);
			jsonObj.put("goal", goal);
			jsonObj.put("driverId", driverId);
			jsonObj.put("driverName", driverName);
			jsonObj.put("carId", carId);
			jsonObj.put("terminalPhone", terminalPhone);
			jsonObj.put("plateNumber", plateNumber);
			// If any put throws, the catch leaves jsonRequest null and the method returns null.
			jsonRequest = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonRequest;
	}

	@Override
	protected String getSign() {
		// For example, two requests for the same userId but different orders carry the same
		// digest, because orderId is not part of it.
		return MD5.md5s(ActionCode.USER_ORDER_RECEIVING + userId + "@YOUR_APP_KEY");
	}
}
