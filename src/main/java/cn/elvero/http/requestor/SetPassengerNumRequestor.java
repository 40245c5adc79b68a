/*
 * Builds the signed JSON request that reports a car's current passenger count to the "/car"
 * endpoint. Callers fill carId, currentPassengerNum, terminaltype and protocol through the setters
 * and then call getRequestPackets, which embeds getSign's digest. That digest reads carId and
 * currentPassengerNum, so both must be set before the packet is built.
 */
package cn.elvero.http.requestor;

import cn.elvero.http.ActionCode;
import cn.elvero.http.NetworkParam;
import cn.elvero.util.MD5;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPassengerNumRequestor extends BaseRequestor implements Serializable {
	
	
    private String protocol;
    
    private int terminaltype;
    private int carId;
    private int currentPassengerNum;
    
    public SetPassengerNumRequestor() {
    }
    
	@Override
	public String getUrl() {
		return NetworkParam.getBaseUrl() + "/car";
	}

	/**
	 * Returns null if any put throws JSONException, so callers must handle a null packet. A null
	 * protocol leaves that key out, because org.json removes a key when it is put with null.
	 */
	public String getRequestPackets() {
		String jsonRequest = null;
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("actioncode", ActionCode.USER_SET_PASSENGER_NUMBER_ACTIONCODE);
			jsonObj.put("sign", getSign());
            jsonObj.put("terminaltype", terminaltype);
            jsonObj.put("protocol", protocol);
            jsonObj.put("currentPassengerNum", currentPassengerNum);
            jsonObj.put("carId", carId);
			jsonRequest = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonRequest;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public int getTerminaltype() {
		return terminaltype;
	}

	public void setTerminaltype(int terminaltype) {
		this.terminaltype = terminaltype;
	}

	public int getCarId() {
		return carId;
	}

	public void setCarId(int carId) {
		this.carId = carId;
	}

	public int getCurrentPassengerNum() {
		return currentPassengerNum;
	}

	public void setCurrentPassengerNum(int currentPassengerNum) {
		this.currentPassengerNum = currentPassengerNum;
	}
	
	@Override
	protected String getSign() {
        // Only the action code, carId and currentPassengerNum go into the digest along with the
        // fixed key suffix, so terminaltype and protocol can change without altering the sign.
        return MD5.md5s( ActionCode.USER_SET_PASSENGER_NUMBER_ACTIONCODE + carId + currentPassengerNum + "@YOUR_APP_KEY");
	}
}
