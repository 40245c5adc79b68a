/*
 * Parses an order-list reply into one TripOrderModel per element of orderList, plus the top-level
 * order count and push time. fromJson forwards to parse. Fields are read with opt methods, so
 * absent keys fall back to defaults, but a non-object array element still throws and makes the
 * whole result null.
 */
package cn.elvero.http.response;

import android.text.TextUtils;

import cn.elvero.model.TripOrderModel;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetOrderRsp extends BaseRsp {
	private int orderCount;
	private int pushTime;
	private ArrayList<TripOrderModel> orderList;

	public static BaseRsp fromJson(String s) {
		return parse(s);
	}

	public int getPushTime() {
		return pushTime;
	}

	public void setPushTime(int pushTime) {
		this.pushTime = pushTime;
	}

	public ArrayList<TripOrderModel> getOrderList() {
		return orderList;
	}

	public void setOrderList(ArrayList<TripOrderModel> orderList) {
		this.orderList = orderList;
	}

	public int getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}

	public static GetOrderRsp parse(final String result) {
		GetOrderRsp rsp;
		try {
			rsp = new GetOrderRsp();
			JSONObject jObj = new JSONObject(result);
			// Empty or malformed input has already thrown in the constructor above, and the catch
			// returns null for it.
			if (!TextUtils.isEmpty(result) && jObj != null) {
				rsp.setActioncode(jObj.optInt("actioncode"));
				// A missing respcode becomes 99, a server-error code, so orderList stays null.
				// orderCount and pushTime are set whatever respcode holds.
				rsp.setRespcode(jObj.optInt("respcode", 99));
				rsp.setOrderCount(jObj.optInt("orderCount"));
				rsp.setPushTime(jObj.optInt("pushTime"));

				if (rsp != null && rsp.getRespcode() == 0) {
					if (jObj.has("orderList")) {
						JSONArray jArray = jObj.getJSONArray("orderList");
						if (jArray != null) {
							int len = jArray.length();
							ArrayList<TripOrderModel> orders = new ArrayList<TripOrderModel>();
							JSONObject tmpJson = null;
							for (int i = 0; i < len; i++) {
								tmpJson = jArray.getJSONObject(i);
								if (tmpJson != null) {
									TripOrderModel tModel = new TripOrderModel();
									// Fees default to 0.0 and missing strings to "". Several keys
									// differ from the setter names: status comes from
									// "orderStatus", userId from "userid" and cityCode from
									// "citycode", so a renamed server key must be matched here.
									tModel.setactualFee(tmpJson.optDouble(
											"actualFee", 0.0));
									tModel.setappointType(tmpJson
											.optInt("appointType"));
									tModel.setappointmentTime(tmpJson
											.optString("appointmentTime"));
									tModel.setcityId(tmpJson.optInt("cityId"));
									tModel.setGoal(tmpJson.optString("goal"));
									tModel.setgoalCoordinate(tmpJson
											.optString("goalCoordinate"));
									tModel.setid(tmpJson.optInt("id"));
									tModel.setlineId(tmpJson.optInt("lineId"));
									tModel.setorderTime(tmpJson
											.optString("orderTime"));
									tModel.setOrigin(tmpJson
											.optString("origin"));
									tModel.setoriginCoordinate(tmpJson
											.optString("originCoordinate"));
									tModel.setPassengerNum(tmpJson
											.optInt("passengerNum"));
									tModel.setPayType(tmpJson
											.optInt("payType"));
									tModel.setPayStatus(tmpJson
											.optInt("payStatus"));
									tModel.setRidingType(tmpJson
											.optInt("ridingType"));
									tModel.setstatus(tmpJson
											.optInt("orderStatus"));
									tModel.setTotalFee(tmpJson.optDouble(
											"totalFee", 0.0));
									tModel.settripId(tmpJson.optInt("tripId"));
									tModel.setuserId(tmpJson.optInt("userid"));

									tModel.setDriverName(tmpJson
											.optString("driverName"));
									tModel.setPlateNumber(tmpJson
											.optString("plateNumber"));
									tModel.setTerminalPhone(tmpJson
											.optString("terminalPhone"));
									tModel.setUserNickname(tmpJson
											.optString("userNickname"));
									tModel.setUserPhone(tmpJson
											.optString("userPhone"));
									tModel.setAreaName(tmpJson
											.optString("areaName"));
									tModel.setCreateTime(tmpJson
											.optString("createTime"));
									tModel.setOrderId(tmpJson
											.optInt("orderId"));
									tModel.setOrderType(tmpJson
											.optInt("orderType"));
									tModel.setUserName(tmpJson
											.optString("userName"));
									tModel.setCartype(tmpJson
											.optString("cartype"));
									tModel.setPackagetype(tmpJson
											.optString("packagetype"));
									tModel.setOne_way(tmpJson
											.optInt("one_way"));
									tModel.setDriverId(tmpJson
											.optInt("driverId"));
									tModel.setMileage(tmpJson
											.optInt("mileage"));
									// isPrice falls back to null instead of "", and price falls
									// back to the text "0", so these two fields show different
									// empty values downstream.
									tModel.setIsPrice(tmpJson
											.optString("isPrice", null));
									tModel.setPrice(tmpJson
											.optString("price", "0"));
									tModel.setCityCode(tmpJson
											.optString("citycode"));
									tModel.setCorpId(tmpJson
											.optString("corpId"));
									orders.add(tModel);
								}
							}
							// With respcode 0 and an empty array, orderList is an empty list, not
							// null.
							rsp.setOrderList(orders);
						}
					}
				}
			}
		} catch (Exception e) {
			rsp = null;
		}
		return rsp;
	}

	/**
	 * Gives Gson the runtime Type for GetOrderRsp.
	 */
	public static Type getType() {
		TypeToken<GetOrderRsp> token = new TypeToken<GetOrderRsp>() {
		};
		return token.getType();
	}
}
