/*
 * Builds the JSON body for a driver logout and the URL it is sent to, which is the shared base URL
 * plus "/driver". The setters must run before getRequestPackets, because that method reads the
 * fields and computes the signature from the driver id at call time.
 */
package cn.elvero.http.requestor;

import cn.elvero.common.AndroidUtils;
import cn.elvero.http.ActionCode;
import cn.elvero.http.NetworkParam;
import cn.elvero.util.MD5;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登出
 * 
 */
public class UserLogoutRequestor extends BaseRequestor implements Serializable {
	String driverId;
	/** 设备号 */
	String imei;

	/** 司机经度 */
	double lon;
	/** 司机纬度 */
	double lat;

	String sid;

	@Override
	public String getUrl() {
		StringBuilder sb = new StringBuilder();
		sb.append(NetworkParam.getBaseUrl()).append("/driver");
		return sb.toString();
	}

	/**
	 * Returns null if JSONObject.put throws. The IMEI is read from AndroidUtils at call time, not
	 * taken from setImei.
	 */
	public String getRequestPackets() {
		String packet = null;
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("actioncode", ActionCode.USER_LOGOUT_ACTIONCODE);
			jsonObj.put("sign", getSign());

			jsonObj.put("driverid", driverId);
			jsonObj.put("imei", AndroidUtils.getIMEI());
			jsonObj.put("sid", sid);
			// Longitude comes first, so lon 116.4 and lat 39.9 give "116.4;39.9". If neither is
			// set, the value is "0.0;0.0".
			jsonObj.put("xy",
					new StringBuilder().append(lon).append(";").append(lat)
							.toString());

			packet = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return packet;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public void setDriveId(String driverId) {
		this.driverId = driverId;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	/**
	 * A driverId that was never set is concatenated as the text "null", so the hash is still
	 * computed and no error is raised.
	 */
	@Override
	protected String getSign() {
		// MD5 over action code, driver id and the app secret
		return MD5.md5s(ActionCode.USER_LOGOUT_ACTIONCODE + driverId + "@YOUR_APP_SECRET");
	}
}
