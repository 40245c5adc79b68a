/*
 * Builds the signed JSON request that fetches the trip order list for one car from "/order". carId
 * is the only parameter and also the only value that is signed, so set it before building the
 * packet. If it is left unset, it is sent and signed as 0.
 */
package cn.elvero.http.requestor;

import cn.elvero.http.ActionCode;
import cn.elvero.http.NetworkParam;
import cn.elvero.util.MD5;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TripGetRequestor extends BaseRequestor implements Serializable {
	public TripGetRequestor() {
	}
	@Override
    public String getUrl() {
		return NetworkParam.getBaseUrl() + "/order";
	}

	public String getRequestPackets() {
		String jsonRequest = null;
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("actioncode", ActionCode.ACTION_CODE_GET_TRIP_ORDER_LIST);
			jsonObj.put("sign", getSign());
			jsonObj.put("carId", carId);
			jsonRequest = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Null when a JSONException is thrown.
		return jsonRequest;
	}
	
	private int carId;

	public void setCarId(int carId) {
		this.carId = carId;
	}

	@Override
	protected String getSign() {
		return MD5.md5s(ActionCode.ACTION_CODE_GET_TRIP_ORDER_LIST + carId + "@YOUR_APP_KEY");
	}
}
