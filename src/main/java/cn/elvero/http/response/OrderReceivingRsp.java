/*
 * Parses a JSON reply into actioncode, respcode and flag integers, reading each key only when it
 * is present; fromJson returns the same result as a BaseRsp.
 */
package cn.elvero.http.response;

import android.util.Log;

import org.json.JSONObject;

public class OrderReceivingRsp extends BaseRsp{
    private static final long serialVersionUID = 1L;
    
    /**
     * Returns the BaseRsp form of parse; a null result passes through.
     */
    public static BaseRsp fromJson(String json)
    {
    	return parse(json);
    }
    
    public static OrderReceivingRsp parse(String result)
    {
        OrderReceivingRsp rsp = null;
        try {
            rsp = new OrderReceivingRsp();
            JSONObject jObj = new JSONObject(result);
            if (jObj != null) {
                if (jObj.has("actioncode")) {
                    rsp.setActioncode(jObj.getInt("actioncode"));
                }
                if (jObj.has("respcode")) {
                    rsp.setRespcode(jObj.getInt("respcode"));
                }
                // flag goes through setFlag inherited from BaseRsp; a missing flag key leaves it
                // unset.
                if (jObj.has("flag")) {
                    rsp.setFlag(jObj.getInt("flag"));
                }
            }
            Log.e("TAGjjj", jObj.toString());
        } catch (Exception e) {
            // Any parse failure, including a non-numeric flag, yields null.
            rsp = null;
        }
        return rsp;
    }
   
}
