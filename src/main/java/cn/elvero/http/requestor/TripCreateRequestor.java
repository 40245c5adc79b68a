/*
 * Builds the JSON request that creates a trip at "/trip" and lists the orders it covers.
 * setUserLoginEntry fills carId, driverId, sid and terminalPhone from a LoginInfoEntity, and the
 * remaining setters supply route, riding, passenger and car details. The sign depends on driverId
 * and carId, so setUserLoginEntry must run before getRequestPackets for the digest to match the
 * IDs that are sent.
 */
package cn.elvero.http.requestor;

import cn.elvero.entity.LoginInfoEntity;
import cn.elvero.http.ActionCode;
import cn.elvero.http.NetworkParam;
import cn.elvero.util.MD5;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TripCreateRequestor extends BaseRequestor implements Serializable {
	public TripCreateRequestor() {
	}
	/**
	 * Holds the last login entity passed in. The packet reads the fields copied from it, not this
	 * reference.
	 */
	private LoginInfoEntity mLoginRsp;
	@Override
	public String getUrl() {
		return NetworkParam.getBaseUrl() + "/trip";
	}

	public String getRequestPackets() {
		String jsonRequest = null;
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("actioncode", ActionCode.USER_CREATE_TRIVE_ACTIONCODE);
			jsonObj.put("carId", carId);
			// cityId is sent as the constant 1 on every request.
			jsonObj.put("cityId", 1);
			jsonObj.put("driverId", driverId);
			jsonObj.put("sid", sid);
			jsonObj.put("sign", getSign());
			jsonObj.put("origin", origin);
			jsonObj.put("goal", goal);
			jsonObj.put("terminalPhone", terminalPhone);
			// orderIdList goes out as one string exactly as it was given to setOrderIdList, with
			// no splitting or formatting here.
			jsonObj.put("orderIdList", orderIdList);
			jsonObj.put("ridingType", ridingType);
			jsonObj.put("passengerNum", passengerNum);
			jsonObj.put("mellige", mellige);
			jsonObj.put("cartype", cartype);
			jsonRequest = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Null when a JSONException is thrown.
		return jsonRequest;
	}
	
	public void setUserLoginEntry(LoginInfoEntity rsp) {
		this.mLoginRsp = rsp;
		carId = rsp.getCarid();
        driverId = rsp.getDriverid();
        sid = rsp.getSid();
        terminalPhone = rsp.getPhone();
	}
	
	private int carId;
	private int driverId;
	private String sid;
	private String origin;
	private String goal;
	private String terminalPhone;
	private String orderIdList;
	private int ridingType;
	private int passengerNum;
	private int cityId;
	private String mellige;
	private String cartype;
	public void setRidingType(int ridingType) {
        this.ridingType = ridingType;
    }
	
	public void setPassengerNum(int passengerNum) {
	    this.passengerNum = passengerNum;
    }
	
	public void setOrigin(String orgigin) {
	    this.origin = orgigin;
    }
	
	public void setGoal(String goal) {
	    this.goal = goal;
    }
	
	public void setOrderIdList(String orderid) {
	    this.orderIdList = orderid;
    }
    
    public String getMellige() {
        return mellige;
    }


    public void setMellige(String mellige) {
        this.mellige = mellige;
    }


    public String getCartype() {
        return cartype;
    }


    public void setCartype(String cartype) {
        this.cartype = cartype;
    }


    @Override    
	protected String getSign() {
		// The digest combines the action code, driverId and carId with the fixed key suffix.
		return MD5.md5s(ActionCode.USER_CREATE_TRIVE_ACTIONCODE + driverId + carId + "@YOUR_APP_KEY");
	}
}
