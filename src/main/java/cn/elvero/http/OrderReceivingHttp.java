/*
 * Tells the server a driver has taken an order, sending origin, destination, passenger, driver and
 * car details, and returns the result as an Intent through the ActionCallback. recriving() fills
 * an OrderReceivingRequestor and posts it. The HttpCallBack then adds the parsed OrderReceivingRsp
 * under "ok", or the error code and message, and calls sendCallback.
 */
package cn.elvero.http;

import android.content.Intent;

import cn.elvero.common.interfaces.ActionCallback;
import cn.elvero.http.requestor.OrderReceivingRequestor;
import cn.elvero.http.response.OrderReceivingRsp;
import cn.elvero.logic.BaseControl;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public class OrderReceivingHttp extends BaseControl{
	public final static String ORDER_RECEIVINFG = "com.android.npnt.common.order";
	
	
	public OrderReceivingHttp(ActionCallback callback) {
		super(callback);
	}

	public void recriving(final String origin, final String goal,
			final Integer userId, final String userName, final String userPhone, 
			final Integer orderId, 
			final Integer driverId, final String driverName, 
			final Integer carId, final String terminalPhone, final String plateNumber){
		HttpCallBack httpCallback = new HttpCallBack() {

			// Uses the action shared with the other order requests, so "ok" holds an
			// OrderReceivingRsp only when this class sent the Intent.
			Intent intent = new Intent(ORDER_RECEIVINFG);

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				OrderReceivingRsp rspResult = OrderReceivingRsp.parse(responseInfo.result);

				// The callback fires even when parsing fails, just without "ok".
				if (rspResult != null) {
					intent.putExtra("ok", rspResult);
				}
				sendCallback(intent);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				intent.putExtra("responseCode", error.getExceptionCode());
				intent.putExtra("ErrorMsg", msg);
				sendCallback(intent);
			}
		};
		
		OrderReceivingRequestor req = new OrderReceivingRequestor();
		req.setOrigin(origin);
		req.setGoal(goal);
		req.setUserId(userId);
		req.setUserName(userName);
		req.setUserPhone(userPhone);
		req.setOrderId(orderId);
		req.setDriverId(driverId);
		req.setDriverName(driverName);
		// The car id is passed through setCardid, the requestor's own setter name.
		req.setCardid(carId);
		req.setTerminalPhone(terminalPhone);
		req.setPlateNumber(plateNumber);
		
		
		postHttpRequest(req.getUrl(), req.getRequestPackets(), httpCallback);
	}
}
