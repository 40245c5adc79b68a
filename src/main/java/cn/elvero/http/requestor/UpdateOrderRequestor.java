/*
 * Builds the signed JSON request that updates an existing order at "/order". setOrder copies
 * carId, orderId, route, area, passenger, riding and pay-status values from a TripOrderModel. type
 * and sid come only from their own setters, and any setter called after setOrder overrides the
 * copied value. The sign depends on orderId, so setOrder or setOrderId must be applied before
 * getRequestPackets.
 */
package cn.elvero.http.requestor;

import cn.elvero.http.ActionCode;
import cn.elvero.http.NetworkParam;
import cn.elvero.model.TripOrderModel;
import cn.elvero.util.MD5;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateOrderRequestor extends BaseRequestor {

	private TripOrderModel order;
	
	private int passengerNum;
	private int ridingType;
	private String origin;
	private String goal;
	private String areaName;
	private String originCoordinate;
	private String goalCoordinate;
	private int carId;
	private String sid;
	private int orderId;
	private int type;
	private int payStatus;
	/**
	 * Replaces the current value of every field it copies, so later individual setters win and
	 * earlier ones are lost for those fields.
	 */
	public void setOrder(TripOrderModel order) {
		this.order = order;
		this.carId = order.getCarId();
		this.orderId = order.getOrderId();
		this.areaName = order.getAreaName();
		this.passengerNum = order.getPassengerNum();
		this.ridingType = order.getRidingType();
		this.origin = order.getOrigin();
		this.originCoordinate = order.getoriginCoordinate();
		this.goal = order.getGoal();
		this.goalCoordinate = order.getgoalCoordinate();
		this.payStatus = order.getPayStatus();
	}
	
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public void setPayStatus(int payStatus) {
		this.payStatus = payStatus;
	}
	
	public void setSid(String sid) {
		this.sid = sid;
	}
	
	public void setPassengerNum(int passengerNum) {
		this.passengerNum = passengerNum;
	}

	public void setRidingType(int ridingType) {
		this.ridingType = ridingType;
	}
	
	public void setOrigin(String origin) {
		this.origin = origin;
	}
	public void setGoal(String goal) {
		this.goal = goal;
	}
	
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	
	@Override
	public String getUrl() {
		return NetworkParam.getBaseUrl() + "/order";
	}

	public String getRequestPackets() {
		String jsonRequest = null;
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("actioncode", ActionCode.ACTION_CODE_UPDATE_ORDER);
			jsonObj.put("sign", getSign());
		
			// src is fixed at 1 for every update.
			jsonObj.put("src", 1);
			jsonObj.put("passengerNum", passengerNum);
			jsonObj.put("ridingType", ridingType);
			jsonObj.put("sid", sid);
			// The car id goes out under the lower-case key "carid", while the other requests in
			// this package use "carId".
			jsonObj.put("carid", carId);
			jsonObj.put("orderId", orderId);
			jsonObj.put("type", type);
			jsonObj.put("payStatus", payStatus);
			jsonObj.put("goal", goal);
			jsonObj.put("origin", origin);
			jsonObj.put("areaName", areaName);
			jsonObj.put("originCoordinate", originCoordinate);
			jsonObj.put("goalCoordinate", goalCoordinate);
			jsonRequest = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Null when a JSONException is thrown.
		return jsonRequest;
	}

	@Override
	protected String getSign() {
		return MD5.md5s(ActionCode.ACTION_CODE_UPDATE_ORDER + orderId + "@YOUR_APP_KEY");
	}
}
