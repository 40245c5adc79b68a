/*
 * Parses a JSON reply into actioncode, respcode and the registered driverid, each read only if its
 * key exists; getType gives Gson a reflected Type for this class.
 */
package cn.elvero.http.response;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class RegisterRsp extends BaseRsp{
    //"driverid":1
    private int driverid;

    /**
     * Returns the BaseRsp form of parse; a null result passes through.
     */
    public static BaseRsp fromJson(String json)
    {
    	return parse(json);
    }

    public int getDriverid() {
        return driverid;
    }

    public void setDriverid(int driverid) {
        this.driverid = driverid;
    }
    
    public static RegisterRsp parse(String result)
    {
        RegisterRsp rsp = null;
        try {
            rsp = new RegisterRsp();
            JSONObject jObj = new JSONObject(result);
            if (jObj != null) {
                if (jObj.has("actioncode")) {
                    rsp.setActioncode(jObj.getInt("actioncode"));
                }
                if (jObj.has("respcode")) {
                    rsp.setRespcode(jObj.getInt("respcode"));
                }
                // Without a driverid key the field stays at the int default 0.
                if (jObj.has("driverid")) {
                     rsp.setDriverid(jObj.getInt("driverid"));
                }
            }
        } catch (Exception e) {
            // A failure on any key discards the partly filled object and returns null.
            rsp = null;
        }
        return rsp;
    }
    
    public static Type getType() {
        // The anonymous subclass keeps RegisterRsp as a runtime Type, which Gson needs in order to
        // deserialize into it.
        final TypeToken<RegisterRsp> token = new TypeToken<RegisterRsp>() {};
        return token.getType();
    }

}
