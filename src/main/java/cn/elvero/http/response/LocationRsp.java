/*
 * Parses a reply that carries only the action and response codes into a LocationRsp, and logs the
 * whole JSON at error level. Bad JSON, or a code that is not an integer, makes parse return null.
 */
package cn.elvero.http.response;

import android.util.Log;

import org.json.JSONObject;

public class LocationRsp extends BaseRsp{
	
	private static final long serialVersionUID = 1L;
	
	public static BaseRsp fromJson(String result) {
		return parse(result);
	}
	
		
	public static LocationRsp parse(String result) {

		LocationRsp rsp = null;
		try {
			
			rsp = new LocationRsp();
			JSONObject jObj = new JSONObject(result);
			if (jObj != null) {
				if (jObj.has("actioncode")) {
					rsp.setActioncode(jObj.getInt("actioncode"));
				}
				if(jObj.has("respcode")){
					rsp.setRespcode(jObj.getInt("respcode"));
				}
			}
			Log.e("TAGjjj", jObj.toString());
		} catch (Exception e) {
			rsp = null;
		}
		return rsp;
	}
	
	

}
