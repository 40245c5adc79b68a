/*
 * Parses a JSON reply into just actioncode and respcode, skipping absent keys; malformed JSON or a
 * non-numeric code makes parse and fromJson return null.
 */
package cn.elvero.http.response;

import org.json.JSONObject;

public class ResetPwdRsp extends BaseRsp{
    
    /**
     * Returns the BaseRsp form of parse; a null result passes through.
     */
    public static BaseRsp fromJson(String json)
    {
    	return parse(json);
    }
    
    public static ResetPwdRsp parse(String result)
    {
        ResetPwdRsp rsp = null;
        try {
            // Created before parsing so present keys can fill it; the catch discards it on any
            // error.
            rsp = new ResetPwdRsp();
            JSONObject jObj = new JSONObject(result);
            if (jObj != null) {
                if (jObj.has("actioncode")) {
                    rsp.setActioncode(jObj.getInt("actioncode"));
                }
                if (jObj.has("respcode")) {
                    rsp.setRespcode(jObj.getInt("respcode"));
                }
            }
        } catch (Exception e) {
            rsp = null;
        }
        return rsp;
    }

}
