/*
 * Parses the reply to ending a trip. parse reads only actioncode, respcode and tripId; line and
 * orders stay null unless they are set through their setters. fromJson forwards to parse and
 * returns this subclass typed as BaseRsp.
 */
package cn.elvero.http.response;

import cn.elvero.model.TripLineModel;
import cn.elvero.model.TripOrderModel;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class EndTripRsp extends BaseRsp {
	private int tripId;
	private TripLineModel line;
	private ArrayList<TripOrderModel> orders;
	
	public static BaseRsp fromJson(String s) {
		return parse(s);
	}

	public int getTripId() {
		return tripId;
	}

	public void setTripId(int tripId) {
		this.tripId = tripId;
	}

	public TripLineModel getLine() {
		return line;
	}

	public void setLine(TripLineModel line) {
		this.line = line;
	}

	public ArrayList<TripOrderModel> getOrders() {
		return orders;
	}

	public void setOrders(ArrayList<TripOrderModel> orders) {
		this.orders = orders;
	}
	
	public static EndTripRsp parse(final String result) {
		EndTripRsp rsp;
		try {
			rsp = new EndTripRsp();
			JSONObject jObj = new JSONObject(result);
			if (jObj != null) {
				if (jObj.has("actioncode")) {
					rsp.setActioncode(jObj.getInt("actioncode"));
				}
				if (jObj.has("respcode")) {
					rsp.setRespcode(jObj.getInt("respcode"));
				}
				// tripId is read whatever respcode holds, unlike the replies that read their
				// payload only on success. JSON that cannot be parsed returns null.
				if (jObj.has("tripId")) {
					rsp.setTripId(jObj.getInt("tripId"));
				}
			}
		} catch (Exception e) {
			rsp = null;
		}
		return rsp;
	}
	
	public static Type getType() {
		TypeToken<EndTripRsp> token = new TypeToken<EndTripRsp>() {
		};
		return token.getType();
	}
}
