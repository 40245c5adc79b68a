/*
 * Parses a JSON reply carrying the codes plus a code string, a description and an expiry value
 * into a GetSmsRsp. A missing key leaves the matching field at its default. A malformed string, or
 * a value of the wrong type, makes parse return null.
 */
package cn.elvero.http.response;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class GetSmsRsp extends BaseRsp{
		
	private String identifycode;
	private String desc;
	private int expirydate;
	
	public String getIdentifycode() {
		return identifycode;
	}

	public void setIdentifycode(String identifycode) {
		this.identifycode = identifycode;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getExpirydate() {
		return expirydate;
	}

	public void setExpirydate(int expirydate) {
		this.expirydate = expirydate;
	}
	public static BaseRsp fromJson(String result) {
		return parse(result);
	}
	
		
	public static GetSmsRsp parse(String result) {
		GetSmsRsp rsp = null;
		try {
			rsp = new GetSmsRsp();
			JSONObject jObj = new JSONObject(result);
			if (jObj != null) {
				if (jObj.has("actioncode")) {
					rsp.setActioncode(jObj.getInt("actioncode"));
				}
				if(jObj.has("respcode")){
					rsp.setRespcode(jObj.getInt("respcode"));
				}
				// The JSON keys are camel-cased ("identifyCode", "expiryDate") while the fields
				// are not. getString and getInt throw on a wrong type, which ends in null.
				if(jObj.has("identifyCode")){
					rsp.setIdentifycode(jObj.getString("identifyCode"));
				}
				if(jObj.has("desc")){
					rsp.setDesc(jObj.getString("desc"));
				}
				if(jObj.has("expiryDate")){
					rsp.setExpirydate(jObj.getInt("expiryDate"));
				}
			}
				
		} catch (Exception e) {
			rsp = null;
		}
		return rsp;
	}
	

	
	
	public static Type getType(){
		TypeToken<GetSmsRsp> token = new TypeToken<GetSmsRsp>(){};
		return token.getType();
	}
}
