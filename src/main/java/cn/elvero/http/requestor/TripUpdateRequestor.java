/*
 * Builds the signed JSON request that updates the riding type of a current trip at "/trip". tripId
 * identifies the trip and feeds the sign, and ridetype is sent under the key "ridingType".
 */
package cn.elvero.http.requestor;

import cn.elvero.http.ActionCode;
import cn.elvero.http.NetworkParam;
import cn.elvero.util.MD5;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TripUpdateRequestor extends BaseRequestor implements Serializable {
	public TripUpdateRequestor() {
	}
	@Override
    public String getUrl() {
		return NetworkParam.getBaseUrl() + "/trip";
	}

	public String getRequestPackets() {
		String jsonRequest = null;
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("actioncode", ActionCode.USER_UPDATE_CUR_TRIVE_ACTIONCODE);
			jsonObj.put("sign", getSign());
			jsonObj.put("tripId", tripId);
			// The field name ridetype differs from the JSON key "ridingType", so renaming either
			// one must keep the key on the wire unchanged.
			jsonObj.put("ridingType", ridetype);
			jsonRequest = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonRequest;
	}
	private int tripId;
	private int ridetype;

	public int getTripId() {
		return tripId;
	}

	public void setTripId(int tripId) {
		this.tripId = tripId;
	}
	
	public void setRidetype(int ridetype) {
	    this.ridetype = ridetype;
    }

	@Override
	protected String getSign() {
		// Only the action code and tripId are signed, so the riding type can change without
		// altering the digest.
		return MD5.md5s(ActionCode.USER_UPDATE_CUR_TRIVE_ACTIONCODE + tripId + "@YOUR_APP_KEY");
	}
}
