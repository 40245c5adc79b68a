/*
 * Builds the signed JSON request that creates a taxi-service order at "/order". setOrder copies
 * most fields out of a TripOrderModel in one step, and the individual setters can then overwrite
 * any of them. sid and driverId are not taken from the order and must be set on their own.
 * getRequestPackets reads cityId straight from the stored order, so setOrder must be called before
 * it. The sign is computed during packet building from userId alone.
 */
package cn.elvero.http.requestor;

import android.util.Log;

import cn.elvero.http.ActionCode;
import cn.elvero.http.NetworkParam;
import cn.elvero.model.TripOrderModel;
import cn.elvero.util.MD5;

import org.json.JSONException;
import org.json.JSONObject;

public class TaxiServiceOrderRequestor extends BaseRequestor {

	/**
	 * Kept so getRequestPackets can read cityId, which has no field of its own in this class.
	 */
	private TripOrderModel order;
	private String userPhone;
	private int userId;
	private int passengerNum;
	private int ridingType;
	private int appointType;
	private String userName;
	private String origin;
	private String goal;
	private String areaName;
	private String originCoordinate;
	private String goalCoordinate;
	private int carId;
	private String plateNumber;
	private String driverName;
	private String terminalPhone;
	private String appointmentTime;
	private String sid;
	private int tid;
	private int hid;
	private int driverId;
	
	/**
	 * Overwrites every field it copies, including values set earlier, so call individual setters
	 * after this one to adjust them. It leaves sid and driverId untouched.
	 */
	public void setOrder(TripOrderModel order) {
		this.order = order;
		this.userPhone = order.getUserPhone();
		this.userName = order.getUserName();
		this.carId = order.getCarId();
		this.userId = order.getuserId();
		this.areaName = order.getAreaName();
		this.plateNumber = order.getPlateNumber();
		this.driverName = order.getDriverName();
		this.origin = order.getOrigin();
		this.originCoordinate = order.getoriginCoordinate();
		this.goal = order.getGoal();
		this.goalCoordinate = order.getgoalCoordinate();
		this.passengerNum = order.getPassengerNum();
		this.ridingType = order.getRidingType();
		this.appointType = order.getappointType();
		this.tid = order.getTid();
		this.appointmentTime = order.getappointmentTime();
		this.terminalPhone = order.getTerminalPhone();
		this.hid = order.getHid();
	}
	
	public void setAppointmentTime(String appointmentTime) {
		this.appointmentTime = appointmentTime;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}
	
	public void setUserId(int userId) {
		this.userId = userId;
	}
	
	public void setTid(int tid) {
		this.tid = tid;
	}
	
	public void setAppointType(int appointType) {
		this.appointType = appointType;
	}

	public void setUserPhone(String phone) {
		this.userPhone = phone;
	}
	
	public void setPassengerNum(int passengerNum) {
		this.passengerNum = passengerNum;
	}
	
	public void setDriverId(int driverId) {
		this.driverId = driverId;
	}

	public void setRidingType(int ridingType) {
		this.ridingType = ridingType;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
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
	
	public void setOriginCoordinate(String originCoordinate) {
		this.originCoordinate = originCoordinate;
	}

	public void setGoalCoordinate(String goalCoordinate) {
		this.goalCoordinate = goalCoordinate;
	}
	
	public void setCarId(int carId) {
		this.carId = carId;
	}
	
	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}
	
	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}
	
	public void setTerminalPhone(String terminalPhone) {
		this.terminalPhone = terminalPhone;
	}
	@Override
	public String getUrl() {
		return NetworkParam.getBaseUrl() + "/order";
	}

	/**
	 * Fields that were never set go out as their defaults: 0 for ints, while null strings drop
	 * their keys because org.json removes a key put with null. Returns null if a JSONException is
	 * thrown.
	 */
	public String getRequestPackets() {
		String jsonRequest = null;
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("actioncode", ActionCode.ACTION_CODE_CREATE_TAXI_SERVICE_ORDER);
			jsonObj.put("sign", getSign());
		
			jsonObj.put("userPhone", userPhone);
			jsonObj.put("cityId", order.getcityId());
			jsonObj.put("carId", carId);
			jsonObj.put("appointType", appointType);
			jsonObj.put("userId", userId);
			jsonObj.put("passengerNum", passengerNum);
			jsonObj.put("ridingType", ridingType);
			jsonObj.put("userName", userName);
			jsonObj.put("goal", goal);
			// src, and sendType below, are fixed at 1 for every order built here.
			jsonObj.put("src", 1);
			jsonObj.put("origin", origin);
			jsonObj.put("areaName", areaName);
			jsonObj.put("plateNumber", plateNumber);
			jsonObj.put("driverName", driverName);
			jsonObj.put("terminalPhone", terminalPhone);
			jsonObj.put("originCoordinate", originCoordinate);
			jsonObj.put("goalCoordinate", goalCoordinate);
			jsonObj.put("tid", tid);
			jsonObj.put("sid", sid);
			jsonObj.put("sendType", 1);
			jsonObj.put("driverId", driverId);
			// Logs driverId at info level before the remaining keys are added.
			Log.i("TextServiceOrder"," mDriverID = " + driverId);
	
			jsonObj.put("appointmentTime",appointmentTime);
			jsonObj.put("hid", hid);
			jsonRequest = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonRequest;
	}

	@Override
	protected String getSign() {
		// Only the action code and userId go into the digest, so every other field can change
		// without altering the sign.
		return MD5.md5s(ActionCode.ACTION_CODE_CREATE_TAXI_SERVICE_ORDER + userId + "@YOUR_APP_KEY");
	}
}
