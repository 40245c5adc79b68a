/*
 * Builds the JSON request that reports a car's current address and coordinates to "/car". Callers
 * set carId, terminaltype, protocol, currentAddress and lat/lon, then call getRequestPackets. The
 * packet carries no "sign" key, and getSign hashes only a fixed action string with the key suffix.
 */
package cn.elvero.http.requestor;

import cn.elvero.http.ActionCode;
import cn.elvero.http.NetworkParam;
import cn.elvero.util.MD5;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadLocationRequestor extends BaseRequestor implements Serializable {
	public UploadLocationRequestor() {
	}
	@Override
    public String getUrl() {
		return NetworkParam.getBaseUrl() + "/car";
	}

	public String getRequestPackets() {
		String jsonRequest = null;
		JSONObject jsonObj = new JSONObject();
		try {
		    jsonObj.put("actioncode", ActionCode.USER_UPLOAD_LOCATION_ACTIONCODE);
            jsonObj.put("terminaltype", terminaltype);
            jsonObj.put("protocol", protocol);
            jsonObj.put("currentAddress", currentAddress);
            
            jsonObj.put("carId", carId);
            // Longitude comes first: lon 116.4 and lat 39.9 become "116.4;39.9", using Java's
            // default double-to-string formatting.
            jsonObj.put("currentCoordinate", String.valueOf(lon) + ";" + lat);
			jsonRequest = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonRequest;
	}

    private String protocol;
    
    private int terminaltype;
    private int carId;
    private String currentAddress;
    private double lat;
    private double lon;
    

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

	public String getCurrentAddress() {
		return currentAddress;
	}

	public void setCurrentAddress(String currentAddress) {
		this.currentAddress = currentAddress;
	}
	
	public void setLat(double d) {
		this.lat = d;
	}
	public void setLon(double d) {
		this.lon = d;
	}

	public double getLat() {
		return lat;
	}
	
	public double getLon() {
		return lon;
	}

	@Override
	protected String getSign() {
        // Depends on no field, so the digest is the same for every instance.
        return MD5.md5s( "0103"  + "@YOUR_APP_KEY");
	}
}
