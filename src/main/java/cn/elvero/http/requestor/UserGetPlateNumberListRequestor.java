/*
 * Builds the JSON request that lists plate numbers at "/carlist" for a city code and a driver id,
 * both held as strings.
 */
package cn.elvero.http.requestor;

import cn.elvero.http.ActionCode;
import cn.elvero.http.NetworkParam;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserGetPlateNumberListRequestor extends BaseRequestor implements Serializable {
	
	private String driverid;
	
	public UserGetPlateNumberListRequestor() {
	}
	
	public String getDriverid() {
		return driverid;
	}

	public void setDriverid(String driverid) {
		this.driverid = driverid;
	}

	@Override
	public String getUrl() {
		return NetworkParam.getBaseUrl() + "/carlist";
	}

	public String getRequestPackets() {
		String jsonRequest = null;
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("actioncode", ActionCode.USER_GET_LICENSE_NUMBER_ACTIONCODE);
			// The keys are lower-case "citycode" and "driverid". A null cityCode or driverid drops
			// its key, because org.json removes a key put with null.
			jsonObj.put("citycode", cityCode);
			jsonObj.put("driverid", driverid);
			jsonRequest = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Null when a JSONException is thrown.
		return jsonRequest;
	}

    String cityCode;

	public void setCityCode(String cityCode) {
		this.cityCode= cityCode;
	}
	
	@Override
	protected String getSign() {
		return null;
	}
}
