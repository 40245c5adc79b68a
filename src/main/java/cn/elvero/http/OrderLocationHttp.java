/*
 * Uploads a location string for an order and reports the server's answer back through the
 * ActionCallback as an Intent. recriving() posts an OrderLocationRequestor. The HttpCallBack fills
 * one Intent with the parsed OrderLocationRsp or the failure details before calling sendCallback.
 */
package cn.elvero.http;

import android.content.Intent;

import cn.elvero.common.interfaces.ActionCallback;
import cn.elvero.http.requestor.OrderLocationRequestor;
import cn.elvero.http.response.OrderLocationRsp;
import cn.elvero.logic.BaseControl;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public class OrderLocationHttp extends BaseControl{
	public final static String ORDER_RECEIVINFG = "com.android.npnt.common.order";
	
	
	public OrderLocationHttp(ActionCallback callback) {
		super(callback);
	}

	/**
	 * The location string goes into the requestor's pickup origin coordinate field with no check
	 * here.
	 */
	public void recriving(final int orderId, final String location){
		HttpCallBack httpCallback = new HttpCallBack() {

			Intent intent = new Intent(ORDER_RECEIVINFG);

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				OrderLocationRsp rspResult = OrderLocationRsp.parse(responseInfo.result);

				// A reply that does not parse still reaches sendCallback, only without "ok".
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
		
		OrderLocationRequestor req = new OrderLocationRequestor();
		req.setOrderId(orderId);
		req.setPickup_origin_coordinate(location);
		postHttpRequest(req.getUrl(), req.getRequestPackets(), httpCallback);
	}
}
