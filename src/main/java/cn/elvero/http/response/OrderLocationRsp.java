/*
 * Parses a JSON reply into a response carrying the integer actioncode and respcode; each key is
 * read only when present, so an absent one keeps BaseRsp's initial value.
 */
package cn.elvero.http.response;

import android.util.Log;

import org.json.JSONObject;

public class OrderLocationRsp extends BaseRsp{
    private static final long serialVersionUID = 1L;
    
    /**
     * Returns the BaseRsp form of parse; a null result passes through unchanged.
     */
    public static BaseRsp fromJson(String json)
    {
    	return parse(json);
    }
    

       
    public static OrderLocationRsp parse(String result)
    {
        OrderLocationRsp rsp = null;
        // Malformed JSON or a code that cannot be converted raises an exception that is swallowed
        // here, so callers receive null rather than a half-built object.
        try {
            rsp = new OrderLocationRsp();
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
