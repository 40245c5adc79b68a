package cn.elvero.http.response;

import android.util.Log;

import org.json.JSONObject;

public class OrderLocationRsp extends BaseRsp{
    private static final long serialVersionUID = 1L;
    
    /**
     * Returns the BaseRsp form of fromJson_2; a null result passes through unchanged.
     */
    public static BaseRsp fromJson(String json)
    {
    	return fromJson_2(json);
    }
    

       
    /**
     * Returns null on any parse failure, such as text that is not a JSON object or a non-int
     * actioncode or respcode. Absent keys are skipped.
     */
    public static OrderLocationRsp fromJson_2(String result)
    {
        OrderLocationRsp rsp = null;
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
            String js = jObj.toString();
            Log.e("TAGjjj",js);
        } catch (Exception e) {
            rsp = null;
        }
        return rsp;
    }
   
}
