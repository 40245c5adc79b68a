/*
 * Builds the /car location report for one car. The sign covers carid only, so the driver, position
 * and time fields can differ under the same sign. Position and time are passed through as
 * caller-formatted strings with no parsing or checks.
 */
package cn.elvero.http.requestor;

import cn.elvero.http.ActionCode;
import cn.elvero.http.NetworkParam;
import cn.elvero.util.MD5;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报司机位置
 */
public class LocationRequestor extends BaseRequestor {

	private int carid;
	/**
	 * driverid is an Integer, so it can be null. put then omits the "driverid" key instead of
	 * writing a number.
	 */
	private Integer driverid;
	private String latitude;
	private String longitude;
	private String timepoint;

	public void setCarid(int carid) {
		this.carid = carid;
	}

	public void setDriverid(Integer driverid) {
		this.driverid = driverid;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setTimepoint(String timepoint) {
		this.timepoint = timepoint;
	}

	@Override
	public String getUrl() {
		return NetworkParam.getBaseUrl() + "/car";
	}

	public String getRequestPackets() {
		String jsonRequest = null;
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("actioncode", ActionCode.USER_LOCATION_ACTIONCODE);
			jsonObj.put("sign", getSign());
			jsonObj.put("carid", carid);
			jsonObj.put("driverid", driverid);
			jsonObj.put("latitude", latitude);
			jsonObj.put("longitude", longitude);
			// timepoint is sent exactly as the caller formatted it.
			jsonObj.put("timepoint", timepoint);
			jsonRequest = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonRequest;
	}

	@Override
	protected String getSign() {
		return MD5.md5s(ActionCode.USER_LOCATION_ACTIONCODE + carid + "@YOUR_APP_KEY");
	}
}
