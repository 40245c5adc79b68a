/*
 * Builds the signed driver login request sent to "/driver", carrying username, password, plate
 * number, device IMEI and the current position. setPwd stores the result of TripleDes.encrypt
 * rather than its argument, so the packet sends that encrypted form. The sign is built from
 * username, so setUserName must be called before getRequestPackets.
 */
package cn.elvero.http.requestor;

import cn.elvero.common.AndroidUtils;
import cn.elvero.http.ActionCode;
import cn.elvero.http.NetworkParam;
import cn.elvero.util.MD5;
import cn.elvero.util.TripleDes;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginRequestor extends BaseRequestor implements Serializable {
    public UserLoginRequestor() {
    }

    @Override
    public String getUrl() {
    	return NetworkParam.getBaseUrl() + "/driver";
    }
    
    public String getRequestPackets() {
    	String jsonRequest = null;
    	JSONObject jsonObj = new JSONObject();
    	try {
    	    jsonObj.put("actioncode", ActionCode.USER_LOGIN_ACTIONCODE);
            jsonObj.put("sign", getSign());
            jsonObj.put("username", username);
            jsonObj.put("imei", AndroidUtils.getIMEI());
            jsonObj.put("pwd", pwd);
    	    jsonObj.put("platenum", plateNumber);
    	    // Longitude comes first, as "lon;lat": lon 116.4 and lat 39.9 give "116.4;39.9", and
    	    // unset coordinates give "0.0;0.0".
    	    jsonObj.put("xy", String.valueOf(lon) + ";" + lat);
    		jsonRequest = jsonObj.toString();
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	return jsonRequest;
    }
    
    public void setLat(double lat) {
    	this.lat = lat;
    }
    public void setLon(double lon) {
    	this.lon = lon;
    }
    double lat;
    double lon;
    
    public void setUserName(String userName) {
    	this.username = userName;
    }
    public void setPwd(String pwd) {
    	// Each call encrypts its argument, so pass the plain password once. Passing a value that
    	// is already encrypted encrypts it again.
    	this.pwd = TripleDes.encrypt(pwd);
    }
    public void setPlateNumber(String plateNumber) {
    	this.plateNumber = plateNumber;
    }
    String username;
    String plateNumber;
    String pwd;

	@Override
	protected String getSign() {
		return MD5.md5s(ActionCode.USER_LOGIN_ACTIONCODE + username + "@YOUR_APP_KEY");
	}
}
