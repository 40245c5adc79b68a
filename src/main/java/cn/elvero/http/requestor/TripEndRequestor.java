/*
 * Builds the signed JSON request that finishes a trip at "/trip", sending the trip id, end time,
 * price and current mileage. Only tripId feeds the sign, so it must be set before
 * getRequestPackets.
 */
package cn.elvero.http.requestor;

import cn.elvero.http.ActionCode;
import cn.elvero.http.NetworkParam;
import cn.elvero.util.MD5;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TripEndRequestor extends BaseRequestor implements Serializable {
	public TripEndRequestor() {
	}
	@Override
    public String getUrl() {
		return NetworkParam.getBaseUrl() + "/trip";
	}
	public void setTripId(int tripId) {
		this.tripId = tripId;
	}
	
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	
	
	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	/**
	 * Android's org.json rejects NaN or infinite doubles with JSONException, so a non-finite price
	 * or currentMileage makes this method return null.
	 */
	public String getRequestPackets() {
		String jsonRequest = null;
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("actioncode", ActionCode.USER_FINISH_TRIVE_ACTIONCODE);
			jsonObj.put("sign", getSign());
			jsonObj.put("tripId", tripId);
			jsonObj.put("endTime", endTime);
			jsonObj.put("price", price);
			jsonObj.put("currentMileage", currentMileage);
			jsonRequest = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonRequest;
	}
	private int tripId;
	private String endTime;
	private double price;
	private double currentMileage;

	public void setCurrentMileage(double currentMileage) {
	    this.currentMileage = currentMileage;
    }
    
	@Override
	protected String getSign() {
		// The digest comes from the action code and tripId only, so price and mileage are not
		// covered by the sign.
		return MD5.md5s(ActionCode.USER_FINISH_TRIVE_ACTIONCODE + tripId + "@YOUR_APP_KEY");
	}
}
