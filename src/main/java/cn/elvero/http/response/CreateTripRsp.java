/*
 * Holds the trip id and line id returned after a trip is created. buildTripRsp is an instance
 * method, but it ignores its receiver and fills a new object.
 */
package cn.elvero.http.response;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class CreateTripRsp extends BaseRsp {
	private int tripId;
	int lineId;

	public int getTripId() {
		return tripId;
	}

	public void setTripId(int tripId) {
		this.tripId = tripId;
	}

	void setlineId(int lineId) {
		this.lineId = lineId;
	}

	public int getLineId() {
		return lineId;
	}

	/**
	 * The ids are read only when respcode is 0, and optInt gives 0 for an absent key. Any parse
	 * error returns null.
	 */
	public CreateTripRsp buildTripRsp(final String result) {
		try {
			CreateTripRsp rsp = new CreateTripRsp();
			JSONObject jObj = new JSONObject(result);
			if (jObj != null) {
				if (jObj.has("actioncode")) {
					rsp.setActioncode(jObj.getInt("actioncode"));
				}
				if (jObj.has("respcode")) {
					rsp.setRespcode(jObj.getInt("respcode"));
				}
				if (rsp != null && rsp.getRespcode() == 0) {
					rsp.setlineId(jObj.optInt("lineId"));
					rsp.setTripId(jObj.optInt("tripId"));
				}
			}
			return rsp;
		} catch (Exception e) {
		}
		return null;
	}

	public static Type getType() {
		TypeToken<CreateTripRsp> token = new TypeToken<CreateTripRsp>() {
		};
		return token.getType();
	}
}
