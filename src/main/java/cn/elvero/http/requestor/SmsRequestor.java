/*
 * Builds the signed JSON request sent to "/sms", carrying the phone number, a type code and the
 * device IMEI, which AndroidUtils reads at packet time. Set phone and type before
 * getRequestPackets, because the sign is computed from phone inside that call.
 */
package cn.elvero.http.requestor;

import cn.elvero.common.AndroidUtils;
import cn.elvero.http.ActionCode;
import cn.elvero.http.NetworkParam;
import cn.elvero.util.MD5;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsRequestor extends BaseRequestor implements Serializable {
	
	
	
	public SmsRequestor() {
	
	}
	
	@Override
	public String getUrl() {
		return NetworkParam.getBaseUrl() + "/sms";
	}

	/**
	 * On JSONException the stack trace is printed and null is returned.
	 */
	public String getRequestPackets() {
		String jsonRequest = null;
		JSONObject jsonObj = new JSONObject();
		try {
		    jsonObj.put("actioncode", ActionCode.USER_GET_MSG_ACTIONCODE);
		    jsonObj.put("sign", getSign());
		    jsonObj.put("phone", phone);
		    jsonObj.put("imei", AndroidUtils.getIMEI());
		    jsonObj.put("type", type);
			jsonRequest = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonRequest;
	}

    String phone;
    public void setType(int type) {
        this.type = type;
    }
    int type;
	public void setPhone(String phone) {
	    this.phone = phone;
	}
	

	@Override
	protected String getSign() {
        // Only the action code and phone feed the digest, and type and IMEI are not signed. A null
        // phone becomes the text "null" in the signed string.
        return MD5.md5s( ActionCode.USER_GET_MSG_ACTIONCODE + phone + "@YOUR_APP_KEY"); 
	}
}
