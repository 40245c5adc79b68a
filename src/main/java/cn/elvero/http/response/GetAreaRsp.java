/*
 * Parses an area-list reply into PriceModel entries, each carrying an area name and a flag,
 * together with the city id. fromJson forwards to parse, which builds the list only when respcode
 * is 0.
 */
package cn.elvero.http.response;

import android.text.TextUtils;

import cn.elvero.model.PriceModel;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAreaRsp extends BaseRsp {
	private ArrayList<PriceModel> areaList;
	private int cityId;

	public static BaseRsp fromJson(String s) {
		return parse(s);
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public void setAreaList(ArrayList<PriceModel> areaList) {
		this.areaList = areaList;
	}

	public ArrayList<PriceModel> getAreaList() {
		return areaList;
	}

	public static GetAreaRsp parse(final String result) {
		GetAreaRsp rsp;
		try {
			rsp = new GetAreaRsp();
			JSONObject jObj = new JSONObject(result);
			// Empty or malformed text already throws in the JSONObject constructor above, so it
			// lands in the catch and parse returns null.
			if (!TextUtils.isEmpty(result) && jObj != null) {
				rsp.setActioncode(jObj.optInt("actioncode"));
				// A missing respcode defaults to 99, which getErrorMsg reports as a server error,
				// so a reply without it never counts as success.
				rsp.setRespcode(jObj.optInt("respcode", 99));
				rsp.setCityId(jObj.optInt("cityId"));

				if (rsp != null && rsp.getRespcode() == 0) {
					if (jObj.has("areaList")) {
						JSONArray jArray = jObj.getJSONArray("areaList");
						if (jArray != null) {
							int len = jArray.length();
							// The 8 is only the starting capacity; longer lists grow as needed.
							ArrayList<PriceModel> areas = new ArrayList<PriceModel>(
									8);
							JSONObject tmpJson = null;
							for (int i = 0; i < len; i++) {
								tmpJson = jArray.getJSONObject(i);
								if (tmpJson != null) {
									PriceModel tModel = new PriceModel();
									tModel.setAreaName(tmpJson
											.optString("areaName"));
									tModel.setFlag(tmpJson.optInt("flag"));
									areas.add(tModel);
								}
							}
							rsp.setAreaList(areas);
						}
					}
				}
			}
		} catch (Exception e) {
			rsp = null;
		}
		return rsp;
	}

	public static Type getType() {
		TypeToken<GetAreaRsp> token = new TypeToken<GetAreaRsp>() {
		};
		return token.getType();
	}
}
