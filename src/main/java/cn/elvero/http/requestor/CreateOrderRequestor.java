/*
 * Builds the request for a driver-created order from a TripOrderModel. Call setOrder first, then
 * getUrl and getRequestPackets. The packet build calls getSign itself, so both read the same
 * order. With no order set, building throws NullPointerException.
 */
package cn.elvero.http.requestor;

import cn.elvero.http.ActionCode;
import cn.elvero.http.NetworkParam;
import cn.elvero.model.TripOrderModel;
import cn.elvero.util.MD5;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 司机创建订单
 */
public class CreateOrderRequestor extends BaseRequestor {

	private TripOrderModel order;

	public void setOrder(TripOrderModel order) {
		this.order = order;
	}

	@Override
	public String getUrl() {
		return NetworkParam.getBaseUrl() + "/order";
	}

	public String getRequestPackets() {
		String jsonRequest = null;
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("actioncode", ActionCode.ACTION_CODE_CREATE_ORDER);
			jsonObj.put("sign", getSign());
			jsonObj.put("src", 1);
			jsonObj.put("driverId", order.getDriverId());
			jsonObj.put("carId", order.getCarId());
			jsonObj.put("driverName", order.getDriverName());
			jsonObj.put("plateNumber", order.getPlateNumber());
			jsonObj.put("terminalPhone", order.getTerminalPhone());
			jsonObj.put("cartype", order.getCartype());
			// TripOrderModel.buildModle does not fill ridingType or the two coordinates. Unless
			// they are set separately, ridingType goes out as 0 and the null coordinates are left
			// out of the JSON by put.
			jsonObj.put("appointType", order.getappointType());
			jsonObj.put("ridingType", order.getRidingType());
			jsonObj.put("passengerNum", order.getPassengerNum());
			jsonObj.put("userName", order.getUserName());
			jsonObj.put("areaName", order.getAreaName());
			jsonObj.put("origin", order.getOrigin());
			jsonObj.put("goal", order.getGoal());
			jsonObj.put("originCoordinate", order.getoriginCoordinate());
			jsonObj.put("goalCoordinate", order.getgoalCoordinate());
			jsonRequest = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonRequest;
	}

	@Override
	protected String getSign() {
		// Only the action code and driverId go into the digest, so other order fields can change
		// without changing the sign.
		return MD5.md5s(ActionCode.ACTION_CODE_CREATE_ORDER + order.getDriverId() + "@YOUR_APP_KEY");
	}
}
