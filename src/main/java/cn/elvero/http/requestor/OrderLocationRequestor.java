/*
 * Builds the /order request that attaches a pickup coordinate string to one order. orderId is an
 * int, so an unset id is sent and signed as 0. A null coordinate is left out of the JSON by put.
 */
package cn.elvero.http.requestor;

import cn.elvero.http.ActionCode;
import cn.elvero.http.NetworkParam;
import cn.elvero.util.MD5;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报订单的接驾位置
 */
public class OrderLocationRequestor extends BaseRequestor {

	private int orderId;
	private String pickup_origin_coordinate;

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public void setPickup_origin_coordinate(String pickup_origin_coordinate) {
		this.pickup_origin_coordinate = pickup_origin_coordinate;
	}

	@Override
	public String getUrl() {
		return NetworkParam.getBaseUrl() + "/order";
	}

	public String getRequestPackets() {
		String jsonRequest = null;
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("actioncode", ActionCode.USER_ORDER_LOCATION_RECEIVING);
			jsonObj.put("sign", getSign());
			jsonObj.put("orderId", orderId);
			// The coordinate string is forwarded unparsed, so its format is whatever the caller
			// builds.
			jsonObj.put("pickup_origin_coordinate", pickup_origin_coordinate);
			jsonRequest = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonRequest;
	}

	@Override
	protected String getSign() {
		// Only orderId and the fixed suffix go into the digest besides the action code.
		return MD5.md5s(ActionCode.USER_ORDER_LOCATION_RECEIVING + orderId + "@YOUR_APP_KEY");
	}
}
