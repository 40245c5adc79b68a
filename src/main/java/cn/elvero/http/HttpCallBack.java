/*
 * Logs each xUtils String response at debug level, the body on success or the message on failure;
 * subclasses override onSuccess to act on the result.
 */
package cn.elvero.http;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

/**
 * http请求回调，默认只打印日志
 */
public class HttpCallBack extends RequestCallBack<String> {

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		LogUtils.d("Http onSuccess : " + responseInfo.result);
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		LogUtils.d("Http onFailure : " + msg);
	}
}
