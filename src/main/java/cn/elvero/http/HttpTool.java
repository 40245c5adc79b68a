/*
 * Sends POST requests through one lazily created xUtils HttpUtils instance, and results reach the
 * caller only through its RequestCallBack. The three overloads differ in what they attach:
 * nothing, caller-supplied RequestParams, or a raw string body. The last two mark the request as
 * JSON through the Content-Type header.
 */
package cn.elvero.http;

import cn.elvero.App;
import cn.elvero.common.FileUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.entity.StringEntity;

public class HttpTool {

	private HttpUtils mHttpUtil;

	public static final String HTTP_PARAMS_CONTENT_TYPE = "Content-Type";
	public static final String HTTP_VALUE_JSON = "application/json";
	
	public static final int RESPONSE_CODE_OK = 0;

	/**
	 * Creates the client on first use and returns that same instance afterwards, so every post
	 * from this object shares it.
	 */
	public HttpUtils getHttpUtils() {
		if (mHttpUtil == null) {
			mHttpUtil = new HttpUtils();
		}
		return mHttpUtil;
	}

	public <T> void post(String url, RequestCallBack<T> callBack) {
		getHttpUtils().send(HttpRequest.HttpMethod.POST, url, callBack);
	}

	/**
	 * The JSON Content-Type header is written into the caller's own params object, so params must
	 * not be null and still carries the header after the call.
	 */
	public <T> void post(String url, RequestParams params,
			RequestCallBack<T> callBack) {
		params.addHeader(HTTP_PARAMS_CONTENT_TYPE, HTTP_VALUE_JSON);
		getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
	
	public <T> void post(String url, String body,
			RequestCallBack<T> callBack) {
		// The url, without the body and the passwords or codes it may carry, goes to logcat and to
		// the log file before the request is sent.
		String postBody = "Http Post url="+url;
		LogUtils.d(postBody);
		FileUtils.writeLog(App.getInstance(), postBody);
		
		RequestParams params = new RequestParams();
		try {
			// Encodes the body as UTF-8; if this throws UnsupportedCharsetException, the trace is
			// printed and the request is still sent, with no body entity set.
			params.setBodyEntity(new StringEntity(body, "UTF-8"));
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		
		params.addHeader(HTTP_PARAMS_CONTENT_TYPE, HTTP_VALUE_JSON);
		getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
}
