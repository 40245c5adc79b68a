/*
 * Builds the signed JSON request that registers a car's push identifiers at "/push". Callers set
 * carId, pushUserId and pushChannelId. Only carId enters the sign, and memberType is always sent
 * as the string "1".
 */
package cn.elvero.http.requestor;

import cn.elvero.http.ActionCode;
import cn.elvero.http.NetworkParam;
import cn.elvero.util.MD5;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadBaiduParamRequestor extends BaseRequestor{


   private int carId;
   private String pushUserId;
   private String pushChannelId;

   public UploadBaiduParamRequestor()
   {
   }
    

    @Override
    public String getUrl() {
        return NetworkParam.getBaseUrl() + "/push";	
    }
    
    public void setCarId(int id)
    {
        carId = id;
    }

    public void setPushUserId(String userId)
    {
        pushUserId = userId;
    }

    public void setPushChannelId(String channelId)
    {
        pushChannelId = channelId;
    }
    

    public String getRequestPackets() {
        String jsonRequest = null;
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("actioncode", ActionCode.ACTION_CODE_UPLOAD_BAIDU_PARAM);
            jsonObj.put("sign", getSign());
            jsonObj.put("carId", carId);
            jsonObj.put("pushChannelId", pushChannelId);
            jsonObj.put("pushUserId", pushUserId);
            // memberType is the string "1", not the integer 1, and the quotes keep it a JSON
            // string on the wire.
            jsonObj.put("memberType", "1");
            jsonRequest = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A null pushUserId or pushChannelId leaves that key out of the JSON, and a JSONException
        // makes this return null.
        return jsonRequest;
    }

   @Override
   protected String getSign() {
    return MD5.md5s(ActionCode.ACTION_CODE_UPLOAD_BAIDU_PARAM + carId + "@YOUR_APP_KEY");
   }
}
