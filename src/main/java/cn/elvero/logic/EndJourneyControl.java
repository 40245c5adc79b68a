/*
 * Ends a journey for the orders currently on board: it builds a request from the order list, posts
 * it, and reports the outcome as one Intent through BaseControl's callback path. On success the
 * parsed response is attached under the action name; on failure the exception code and message are
 * attached instead.
 */
package cn.elvero.logic;

import android.content.Intent;

import cn.elvero.common.interfaces.ActionCallback;
import cn.elvero.http.HttpCallBack;
import cn.elvero.http.requestor.EndJourneyRequestor;
import cn.elvero.http.response.EndJourneyRsp;
import cn.elvero.model.TripOrderModel;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;

public class EndJourneyControl extends BaseControl {

	public static final String ACTION_END_JOURNEY = "http://203.0.113.125:8080/pinche/trip";

	public EndJourneyControl(ActionCallback callback) {
		super(callback);
	}


	/**
	 * 结束行程
	 * @param orderListHold 乘车中的订单列表
	 */
	public void getEndJourneyResult(ArrayList<TripOrderModel> orderListHold) {

		// http回调的Call Back
		final HttpCallBack callBack = new HttpCallBack() {
			Intent intent = new Intent(ACTION_END_JOURNEY);

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				EndJourneyRsp endJourneyRsp = EndJourneyRsp.parse(responseInfo.result);
				// If parsing yields null, the Intent is still delivered without the response
				// extra, so receivers must check for it.
				if (endJourneyRsp != null) {
					intent.putExtra(ACTION_END_JOURNEY, endJourneyRsp);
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

		// 发送http请求
		final EndJourneyRequestor endJourneyRequestor = new EndJourneyRequestor(orderListHold);
		postHttpRequest(endJourneyRequestor.getUrl(), endJourneyRequestor.getRequestPackets(), callBack);
	}

}
