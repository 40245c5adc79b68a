/*
 * Builds the /price request body for a city's area price list. The sign is derived from the same
 * cityId that goes into the body. getRequestPackets returns null if a JSONException occurs, and an
 * unset cityId is sent as 0.
 */
package cn.elvero.http.requestor;

import cn.elvero.http.ActionCode;
import cn.elvero.http.NetworkParam;
import cn.elvero.util.MD5;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取城市的区域价格表
 */
public class GetPriceListRequestor extends BaseRequestor {

	private int cityId;

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	@Override
	public String getUrl() {
		return NetworkParam.getBaseUrl() + "/price";
	}

	public String getRequestPackets() {
		String jsonRequest = null;
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("actioncode", ActionCode.ACTION_CODE_GET_PRICE_LIST);
			jsonObj.put("sign", getSign());
			jsonObj.put("cityId", cityId);
			jsonRequest = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonRequest;
	}

	@Override
	protected String getSign() {
		return MD5.md5s(ActionCode.ACTION_CODE_GET_PRICE_LIST + cityId + "@YOUR_APP_KEY");
	}
}
