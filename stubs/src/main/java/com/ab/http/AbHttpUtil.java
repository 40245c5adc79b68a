/* Stand-in for the AndBase AbHttpUtil: posts a form with HttpURLConnection on a background thread and calls back on the main thread. */
package com.ab.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Each post runs a URL-encoded form request on its own new thread. It then delivers onStart, the
 * result and onFinish on the main looper, and the timeout it applies covers both connecting and
 * reading.
 */
public class AbHttpUtil {

	private static AbHttpUtil sInstance;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private int mTimeout = 10000;

	public static synchronized AbHttpUtil getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AbHttpUtil();
		}
		return sInstance;
	}

	public void setTimeout(int timeout) {
		mTimeout = timeout;
	}

	public void post(final String url, final AbRequestParams params, final AbHttpResponseListener listener) {
		final int timeout = mTimeout;
		mHandler.post(new Runnable() {
			public void run() {
				listener.onStart();
			}
		});
		new Thread(new Runnable() {
			public void run() {
				int code = 0;
				String content = null;
				Throwable error = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					try {
						conn.setConnectTimeout(timeout);
						conn.setReadTimeout(timeout);
						conn.setRequestMethod("POST");
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						conn.setDoOutput(true);
						OutputStream out = conn.getOutputStream();
						out.write(params.toString().getBytes("UTF-8"));
						out.close();
						code = conn.getResponseCode();
						content = read(code < 400 ? conn.getInputStream() : conn.getErrorStream());
					} finally {
						conn.disconnect();
					}
					if (code >= 300) {
						error = new IOException("HTTP " + code);
					}
				} catch (IOException e) {
					error = e;
				}
				final int statusCode = code;
				final String result = content;
				final Throwable failure = error;
				mHandler.post(new Runnable() {
					public void run() {
						// Failure covers I/O errors and any status of 300 or more. On success,
						// only an AbStringHttpResponseListener receives the body, and other
						// listener types get just onFinish.
						if (failure != null) {
							listener.onFailure(statusCode, result, failure);
						} else if (listener instanceof AbStringHttpResponseListener) {
							((AbStringHttpResponseListener) listener).onSuccess(statusCode, result);
						}
						listener.onFinish();
					}
				});
			}
		}).start();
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
