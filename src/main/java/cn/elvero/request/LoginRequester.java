/*
 * Logs a driver in. It fills a UserLoginRequestor from the account, password, plate number and an
 * "xy" position string, and posts the packet to the URL that requestor gives. On success the raw
 * body goes to the ActionCallback under ACTION_LOGIN. A failure is only logged.
 */
package cn.elvero.request;

import android.content.Intent;

import cn.elvero.common.interfaces.ActionCallback;
import cn.elvero.http.HttpCallBack;
import cn.elvero.http.requestor.UserLoginRequestor;
import cn.elvero.logic.BaseControl;

import com.lidroid.xutils.http.ResponseInfo;

/**
 * 登录（0002），结果以原始JSON放在 "response" 中回调
 */
public class LoginRequester extends BaseControl {

	public final static String ACTION_LOGIN = "com.android.npnt.common.login";

	public LoginRequester(ActionCallback callback) {
		super(callback);
	}

	/**
	 * @param password 明文密码，由 UserLoginRequestor 加密
	 * @param xy 经度;纬度
	 * @param versionName 版本号，登录报文中没有对应字段，不发送
	 */
	public void request(String account, String password, String plateNumber, String xy, String versionName) {
		UserLoginRequestor req = new UserLoginRequestor();
		req.setUserName(account);
		req.setPwd(password);
		req.setPlateNumber(plateNumber);
		// xy is split on ";" with longitude first. For example, "116.4;39.9" sets lon 116.4 and
		// lat 39.9. A string without ";" throws ArrayIndexOutOfBoundsException, and a non-numeric
		// part throws NumberFormatException, both before any request is made.
		String[] point = xy.split(";");
		req.setLon(Double.parseDouble(point[0]));
		req.setLat(Double.parseDouble(point[1]));
		postHttpRequest(req.getUrl(), req.getRequestPackets(), new HttpCallBack() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				Intent intent = new Intent(ACTION_LOGIN);
				intent.putExtra("response", responseInfo.result);
				sendCallback(intent);
			}
		});
	}
}
