/*
 * Builds a response from a JSON reply string, keeping only the integer actioncode and respcode
 * keys; fromJson returns the same object typed as BaseRsp.
 */
package cn.elvero.http.response;

import android.util.Log;

import org.json.JSONObject;

public class NoOrderReceivingRsp extends BaseRsp{
    private static final long serialVersionUID = 1L;
    
    /**
     * Returns the BaseRsp form of parse, so a null result passes through.
     */
    public static BaseRsp fromJson(String json)
    {
    	return parse(json);
    }

       
    public static NoOrderReceivingRsp parse(String result)
    {
        NoOrderReceivingRsp rsp = null;
        // Any exception, such as malformed JSON or a code that is not a number, is caught below
        // and makes the method return null instead of throwing.
        try {
            rsp = new NoOrderReceivingRsp();
            JSONObject jObj = new JSONObject(result);
            if (jObj != null) {
                if (jObj.has("actioncode")) {
                    rsp.setActioncode(jObj.getInt("actioncode"));
                }
                if (jObj.has("respcode")) {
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
