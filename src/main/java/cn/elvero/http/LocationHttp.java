/*
 * Reports a driver's position to the server and relays the outcome as an Intent through the
 * ActionCallback given to the constructor. location() fills a LocationRequestor from its arguments
 * and posts it through the inherited postHttpRequest. The anonymous HttpCallBack then fills one
 * Intent with either the parsed reply or the error details and hands it to sendCallback.
 */
package cn.elvero.http;

import android.content.Intent;
import android.util.Log;

import cn.elvero.common.interfaces.ActionCallback;
import cn.elvero.http.requestor.LocationRequestor;
import cn.elvero.http.response.LocationRsp;
import cn.elvero.logic.BaseControl;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public class LocationHttp extends BaseControl {
	public final static String ACTION_REGISTER = "com.android.npnt.account.cartrack";

	/**
	 * 构造函数
	 * 
	 * @param callback
	 */
	public LocationHttp(ActionCallback callback) {
		super(callback);
	}

	/**
	 * 上报司机位置
	 * 
	 * @param carid
	 * @param driverid
	 * @param latitude
	 * @param longitude
	 * @param timepoint
	 */
	public void location(final int carid, final Integer driverid,
			final String latitude, final String longitude,
			final String timepoint) {
		HttpCallBack httpCallback = new HttpCallBack() {

			// One Intent is created per location() call and shared by both handlers, and whichever
			// handler runs fills it.
			Intent intent = new Intent(ACTION_REGISTER);

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LocationRsp rspResult = LocationRsp.parse(responseInfo.result);

				// A reply that fails to parse still triggers the callback, only without "ok", so
				// receivers must check for that extra.
				if (rspResult != null) {
					intent.putExtra("ok", rspResult);
				}
				sendCallback(intent);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Failure puts the library's exception code under "responseCode" and the message
				// under "ErrorMsg".
				intent.putExtra("responseCode", error.getExceptionCode());
				intent.putExtra("ErrorMsg", msg);
				sendCallback(intent);
			}
		};

		LocationRequestor req = new LocationRequestor();
		req.setCarid(carid);
		req.setDriverid(driverid);
		req.setLatitude(latitude);
		req.setLongitude(longitude);
		req.setTimepoint(timepoint);
		postHttpRequest(req.getUrl(), req.getRequestPackets(), httpCallback);

		// Logs the driver id, coordinates and time point, but not carid.
		Log.d("TAG===", "---" + driverid + "---" + latitude + "---" + longitude
				+ "---" + timepoint);
	}
}
