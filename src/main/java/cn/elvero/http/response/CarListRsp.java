/*
 * Parses a car-list reply with org.json into a list of CarInfo entries, each with a name and a
 * flag. fromJson forwards to parse, which fills the base status fields and reads carlist only when
 * respcode is 0.
 */
package cn.elvero.http.response;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarListRsp extends BaseRsp {

	/**
	 * parse sets these public fields directly. A key missing from an element leaves carname null
	 * or flag 0.
	 */
	public static class CarInfo implements Serializable {
		public int flag;
		public String carname;
	}

	private ArrayList<CarInfo> carlist;

	public static BaseRsp fromJson(String s) {
		return parse(s);
	}

	public ArrayList<CarInfo> getCarlist() {
		return carlist;
	}

	/**
	 * Clears the previous list before replacing it, so any code still holding the old list sees it
	 * emptied.
	 */
	public void setCarlist(ArrayList<CarInfo> carlist) {
		if (this.carlist != null) {
			this.carlist.clear();
		}
		this.carlist = carlist;
	}

	/**
	 * If respcode is absent it keeps its default of 0 and counts as success. A non-object element
	 * or a non-numeric value throws, and the catch turns the whole reply into null.
	 */
	public static CarListRsp parse(final String result) {
		CarListRsp rsp;
		try {
			rsp = new CarListRsp();
			JSONObject jObj = new JSONObject(result);
			if (jObj != null) {
				if (jObj.has("actioncode")) {
					rsp.setActioncode(jObj.getInt("actioncode"));
				}
				if (jObj.has("respcode")) {
					rsp.setRespcode(jObj.getInt("respcode"));
				}
				if (rsp != null && rsp.getRespcode() == 0) {
					if (jObj.has("carlist")) {
						JSONArray jArray = jObj.getJSONArray("carlist");
						if (jArray != null) {
							ArrayList<CarInfo> carlist = new ArrayList<CarInfo>();
							int len = jArray.length();
							JSONObject tmpJobj = null;
							for (int i = 0; i < len; i++) {
								tmpJobj = jArray.getJSONObject(i);
								if (tmpJobj != null) {
									CarInfo cInfo = new CarInfo();
									if (tmpJobj.has("carname")) {
										cInfo.carname = tmpJobj
												.getString("carname");
									}
									if (tmpJobj.has("flag")) {
										cInfo.flag = tmpJobj.getInt("flag");
									}
									carlist.add(cInfo);
								}
							}
							rsp.setCarlist(carlist);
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
		TypeToken<CarListRsp> token = new TypeToken<CarListRsp>() {
		};
		return token.getType();
	}
}
