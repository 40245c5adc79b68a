/* Stand-in for the xUtils 2 HttpUtils: sends the request with HttpURLConnection on a background thread and calls back on the main thread. */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpUtils {

	private static final int TIMEOUT = 15000;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Unlike xUtils 2, where send gives back an HttpHandler that can cancel the request, this stub
	 * returns nothing, so a request can't be stopped once sent.
	 */
	public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	public <T> void send(final HttpRequest.HttpMethod method, final String url,
			final RequestParams params, final RequestCallBack<T> callBack) {
		mHandler.post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		new Thread(new Runnable() {
			public void run() {
				int code = 0;
				String body;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					try {
						conn.setConnectTimeout(TIMEOUT);
						conn.setReadTimeout(TIMEOUT);
						conn.setRequestMethod(method.name());
						if (params != null) {
							for (Map.Entry<String, String> h : params.getHeaders().entrySet()) {
								conn.setRequestProperty(h.getKey(), h.getValue());
							}
						}
						if (method == HttpRequest.HttpMethod.POST) {
							conn.setDoOutput(true);
							OutputStream out = conn.getOutputStream();
							HttpEntity entity = params == null ? null : params.getBodyEntity();
							if (entity != null) {
								entity.writeTo(out);
							}
							out.close();
						}
						code = conn.getResponseCode();
						body = read(code < 400 ? conn.getInputStream() : conn.getErrorStream());
					} finally {
						conn.disconnect();
					}
				} catch (IOException e) {
					deliverFailure(callBack, new HttpException(0, String.valueOf(e.getMessage()), e));
					return;
				}
				if (code < 300) {
					@SuppressWarnings("unchecked")
					final ResponseInfo<T> info = new ResponseInfo<T>((T) body);
					mHandler.post(new Runnable() {
						public void run() {
							callBack.onSuccess(info);
						}
					});
				} else {
					deliverFailure(callBack, new HttpException(code, body, null));
				}
			}
		}).start();
	}

	private void deliverFailure(final RequestCallBack<?> callBack, final HttpException error) {
		mHandler.post(new Runnable() {
			public void run() {
				callBack.onFailure(error, error.getMessage());
			}
		});
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toString("UTF-8");
	}
}
