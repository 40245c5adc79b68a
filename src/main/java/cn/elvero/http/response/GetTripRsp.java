/*
 * Builds a GetTripRsp from a JSON reply. It reads the codes first. Only when respcode is 0 does it
 * go on to build one TripLineModel from the "line" object and a list of TripOrderModel from the
 * "orders" array. Each model field is copied only when its key is present, so absent keys leave
 * the models' own defaults; appointmentTime is the one exception. Any exception, from bad JSON to
 * a value of the wrong type, discards everything and returns null. fromJson only widens the
 * declared type to BaseRsp.
 */
package cn.elvero.http.response;

import cn.elvero.model.TripLineModel;
import cn.elvero.model.TripOrderModel;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetTripRsp extends BaseRsp{
		
	private int tripId;
	/**
	 * Null unless the reply has respcode 0 and a "line" object.
	 */
	private TripLineModel line;
	/**
	 * Null when "orders" is missing; an empty array gives an empty list.
	 */
	private ArrayList<TripOrderModel> orders;
	public int getTripId() {
		return tripId;
	}

	public void setTripId(int tripId) {
		this.tripId = tripId;
	}
	
	
	public TripLineModel getLine() {
		return line;
	}
	
	public void setLine(TripLineModel line) {
		this.line = line;
	}
	
	public ArrayList<TripOrderModel> getOrders() {
		return orders;
	}
	
	public void setOrders(ArrayList<TripOrderModel> orders) {
		this.orders = orders;
	}
	
	public static BaseRsp fromJson(String result) {
		return parse(result);
	}
	
		
	public static GetTripRsp parse(String result) {
		GetTripRsp rsp = null;
		try {
			
			rsp = new GetTripRsp();
			JSONObject jObj = new JSONObject(result);
			if (jObj != null) {
				if (jObj.has("actioncode")) {
					rsp.setActioncode(jObj.getInt("actioncode"));
				}
				// respcode decides everything after this block. Any non-zero value returns the
				// object with only the two codes set. With no "respcode" key, the starting value
				// held by BaseRsp decides instead.
				if(jObj.has("respcode")){
					rsp.setRespcode(jObj.getInt("respcode"));
				}
			}
			
			/*请求不成功*/
			if(rsp.getRespcode() != 0) return rsp;
			
			/**
			 * 班车信息
			 */
			if(jObj.has("line")){
				
				JSONObject jjObj = jObj.getJSONObject("line");
				if(jjObj != null ){
				
				// Fields are copied one by one. getInt, getString and getLong throw on a wrong
				// type, e.g. a "status" of "open". That makes the whole reply null rather than
				// skipping the field.
				TripLineModel tModel = new TripLineModel();
				
				if (jjObj.has("status")) {
					tModel.setstatus(jjObj.getInt("status"));
				}
				
				if (jjObj.has("originType")) {
					tModel.setoriginType(jjObj.getInt("originType"));
				}
				
				if (jjObj.has("originCoordinate")) {
					tModel.setoriginCoordinate(jjObj.getString("originCoordinate"));
				}
				
				if (jjObj.has("origin")) {
					tModel.setOrigin(jjObj.getString("origin"));
				}
				
				if (jjObj.has("onlyPriceDiscount")) {
					// Prices and discounts on the line are read as ints, whereas the order fees
					// below are doubles.
					tModel.setonlyPriceDiscount(jjObj.getInt("onlyPriceDiscount"));
				}
				
				if (jjObj.has("onlyPrice")) {
					tModel.setonlyPrice(jjObj.getInt("onlyPrice"));
				}
				
				if (jjObj.has("name")) {
					tModel.setname(jjObj.getString("name"));
				}
				
				if (jjObj.has("joinPriceDiscount")) {
					tModel.setjoinPriceDiscount(jjObj.getInt("joinPriceDiscount"));
				}
				
				if (jjObj.has("joinPrice")) {
					tModel.setjoinPrice(jjObj.getInt("joinPrice"));
				}
				
				if (jjObj.has("id")) {
					tModel.setid(jjObj.getInt("id"));
				}
				
				if (jjObj.has("goalCoordinate")) {
					tModel.setgoalCoordinate(jjObj.getString("goalCoordinate"));
				}
				
				if (jjObj.has("goal")) {
					tModel.setGoal(jjObj.getString("goal"));
				}
				
				if (jjObj.has("cityId")) {
					tModel.setcityId(jjObj.getInt("cityId"));
				}
				if (jjObj.has("cityName")) {
					tModel.setcityName(jjObj.getString("cityName"));
				}
				
				
				if (jjObj.has("createTime")) {
					// createTime is read as a long here, while the trip in a login reply keeps it
					// as a string.
					tModel.setcreateTime(jjObj.getLong("createTime"));
				}
		 
				if (jjObj.has("goalEn")) {
					tModel.setGoalEn(jjObj.getString("goalEn"));
				}
				
				if (jjObj.has("nameEn")) {
					tModel.setNameEn(jjObj.getString("nameEn"));
				}
				if (jjObj.has("originEn")) {
					tModel.setOriginEn(jjObj.getString("originEn"));
				}
				
				if (jjObj.has("twinsLineTag")) {
					tModel.setTwinsLineTag(jjObj.getString("twinsLineTag"));
				}
				

				// The line is attached only after all its keys are read, so the response never
				// holds a line that failed part way.
				rsp.setLine(tModel);
			
				}
			}
				
				// "orders" is read whether or not "line" was present; the two blocks are
				// independent.
				if(jObj.has("orders")){
					JSONArray jArray = jObj.getJSONArray("orders");
					if(jArray != null){
						int len = jArray.length();
						
						ArrayList<TripOrderModel> orders = new ArrayList<TripOrderModel>();
						JSONObject tmpJson;
						
						int index = 0;
						
						for(index = 0; index < len; index ++){
							tmpJson = jArray.getJSONObject(index);
							if(tmpJson == null) continue;
				
							TripOrderModel tModel = new TripOrderModel();
							if (tmpJson.has("actualFee")) {
								tModel.setactualFee(tmpJson.getDouble("actualFee"));
							}
							
							if (tmpJson.has("appointType")) {
								tModel.setappointType(tmpJson.getInt("appointType"));
							}
							
							// Unlike the other order fields, appointmentTime uses optString. A
							// missing key therefore sets an empty string instead of leaving the
							// model's default.
							tModel.setappointmentTime(tmpJson.optString("appointmentTime"));
							

							if(tmpJson.has("cityId")){
								tModel.setcityId(tmpJson.getInt("cityId"));
							}

							if(tmpJson.has("goal")){
								tModel.setGoal(tmpJson.getString("goal"));
							}
							
							if(tmpJson.has("goalCoordinate")){
								tModel.setgoalCoordinate(tmpJson.getString("goalCoordinate"));
							}							

							if(tmpJson.has("id")){
								tModel.setid(tmpJson.getInt("id"));
							}
							
							if(tmpJson.has("lineId")){
								tModel.setlineId(tmpJson.getInt("lineId"));
							}

							if(tmpJson.has("orderTime")){
								tModel.setorderTime(tmpJson.getString("orderTime"));
							}
							
							if(tmpJson.has("origin")){
								tModel.setOrigin(tmpJson.getString("origin"));
							}
		
							if(tmpJson.has("originCoordinate")){
								tModel.setoriginCoordinate(tmpJson.getString("originCoordinate"));
							}
					
							if(tmpJson.has("passengerNum")){
								tModel.setPassengerNum(tmpJson.getInt("passengerNum"));
							}
							
							if(tmpJson.has("payType")){
								tModel.setPayType(tmpJson.getInt("payType"));
							}
							
							if(tmpJson.has("payStatus")){
								tModel.setPayStatus(tmpJson.getInt("payStatus"));
							}
							
							if (tmpJson.has("ridingType")) {
								tModel.setRidingType(tmpJson.getInt("ridingType"));
							}
							
							if(tmpJson.has("status")){
								tModel.setstatus(tmpJson.getInt("status"));
							}
							
							if(tmpJson.has("totalFee")){
								tModel.setTotalFee(tmpJson.getDouble("totalFee"));
							}
							
							if(tmpJson.has("tripId")){
								tModel.settripId(tmpJson.getInt("tripId"));
							}
							
							if(tmpJson.has("userId")){
								tModel.setuserId(tmpJson.getInt("userId"));
							}
							
							if(tmpJson.has("driverName")){
								tModel.setDriverName(tmpJson.getString("driverName"));
							}
							
							if(tmpJson.has("plateNumber")){
								tModel.setPlateNumber(tmpJson.getString("plateNumber"));
							}
							
							if (tmpJson.has("terminalPhone")) {
								tModel.setTerminalPhone(tmpJson.getString("terminalPhone"));
							}
							
							
							if(tmpJson.has("userNickname")){
								tModel.setUserNickname(tmpJson.getString("userNickname"));
							}
							
							if(tmpJson.has("userPhone")){
								tModel.setUserPhone(tmpJson.getString("userPhone"));
							}
							
							
							if(tmpJson.has("carId")){
								tModel.setCarId(tmpJson.getInt("carId"));
							}
							
							// Orders keep the array's order: element i of "orders" becomes index i
							// of the list.
							orders.add(tModel);	
						}
						
						rsp.setOrders(orders);
					}
				}
				

			
		} catch (Exception e) {
			rsp = null;
		}
		return rsp;
	}
	

	
	
	/**
	 * The anonymous TypeToken subclass captures GetTripRsp as a runtime Type for Gson-style
	 * callers.
	 */
	public static Type getType(){
		TypeToken<GetTripRsp> token = new TypeToken<GetTripRsp>(){};
		return token.getType();
	}
}
