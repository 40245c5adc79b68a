/*
 * Sends the no-order-receiving report for an order, with user, driver and car details, and passes
 * the result back as an Intent through the ActionCallback. recriving() fills a
 * NoOrderReceivingRequestor and posts it. The HttpCallBack then puts either the parsed
 * NoOrderReceivingRsp under "ok", or the error code and message under "responseCode" and
 * "ErrorMsg".
 */
package cn.elvero.http;

import android.content.Intent;

import cn.elvero.common.interfaces.ActionCallback;
import cn.elvero.http.requestor.NoOrderReceivingRequestor;
import cn.elvero.http.response.NoOrderReceivingRsp;
import cn.elvero.logic.BaseControl;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public class NoOrderReceivingHttp extends BaseControl{
	/**
	 * Same action string as OrderLocationHttp and OrderReceivingHttp, so a receiver cannot tell
	 * from the action alone which of the three requests answered.
	 */
	public final static String ORDER_RECEIVINFG = "com.android.npnt.common.order";
	
	
	public NoOrderReceivingHttp(ActionCallback callback) {
		super(callback);
	}

	/**
	 * The Integer arguments go to the setters as they are, so null ids reach the requestor
	 * unchanged.
	 */
	public void recriving(final Integer userId, final Integer orderId, 
			final Integer driverId, final String driverName, 
			final Integer carId, final String terminalPhone, final String plateNumber){
		HttpCallBack httpCallback = new HttpCallBack() {

			Intent intent = new Intent(ORDER_RECEIVINFG);

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				NoOrderReceivingRsp rspResult = NoOrderReceivingRsp.parse(responseInfo.result);

				// If the reply does not parse, the callback still fires, without "ok".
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
		
		NoOrderReceivingRequestor req = new NoOrderReceivingRequestor();
		req.setUserId(userId);
		req.setOrderId(orderId);
		req.setDriverId(driverId);
		req.setDriverName(driverName);
		req.setCarId(carId);
		req.setTerminalPhone(terminalPhone);
		req.setPlateNumber(plateNumber);
		
		postHttpRequest(req.getUrl(), req.getRequestPackets(), httpCallback);
	}
}
