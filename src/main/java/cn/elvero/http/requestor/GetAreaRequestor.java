/*
 * Builds the /price request that looks up an area from a city and a point. The sign depends only
 * on cityId, so the coordinates are sent but not covered by it. Set all three values before
 * calling getRequestPackets.
 */
package cn.elvero.http.requestor;

import cn.elvero.http.ActionCode;
import cn.elvero.http.NetworkParam;
import cn.elvero.util.MD5;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据坐标获取区域，x为经度，y为纬度
 */
public class GetAreaRequestor extends BaseRequestor {

	private int cityId;
	private double x;
	private double y;

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public void setX(double x) {
		this.x = x;
	}

	public void setY(double y) {
		this.y = y;
	}

	@Override
	public String getUrl() {
		return NetworkParam.getBaseUrl() + "/price";
	}

	public String getRequestPackets() {
		String jsonRequest = null;
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("actioncode", ActionCode.ACTION_CODE_GET_AREA_BY_COORDINATE);
			jsonObj.put("sign", getSign());
			jsonObj.put("cityId", cityId);
			// JSONObject.put rejects NaN or infinite doubles with JSONException. For example, x =
			// Double.NaN sends control to the catch, and the method returns null.
			jsonObj.put("x", x);
			jsonObj.put("y", y);
			jsonRequest = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonRequest;
	}

	@Override
	protected String getSign() {
		return MD5.md5s(ActionCode.ACTION_CODE_GET_AREA_BY_COORDINATE + cityId + "@YOUR_APP_KEY");
	}
}
