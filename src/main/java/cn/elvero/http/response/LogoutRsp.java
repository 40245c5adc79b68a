/*
 * Parses a logout reply into a LogoutRsp, setting the action and response codes when present. The
 * object is created only after the JSON parses. Any exception, such as a malformed string or a
 * code that is not an integer, returns null.
 */
package cn.elvero.http.response;

import org.json.JSONObject;

public class LogoutRsp extends BaseRsp{
	private static final long serialVersionUID = 1L;
	public static BaseRsp fromJson(String result) {
		return parse(result);
	}
	
	public static LogoutRsp parse(String result) {
		
		
		try {
			JSONObject jObj = new JSONObject(result);
			if (jObj != null) {
				LogoutRsp rsp = new LogoutRsp();
				
				if (jObj.has("actioncode")) {
					rsp.setActioncode(jObj.getInt("actioncode"));
				}
				if(jObj.has("respcode")){
					rsp.setRespcode(jObj.getInt("respcode"));
				}
				return rsp;
			}
			
		} catch (Exception e) {
			
		}
		return null;
	}

}
