/* Stand-in for the AndBase AbHttpResponseListener: start, failure and finish of a request. */
package com.ab.http;

public class AbHttpResponseListener {

	public void onStart() {
	}

	public void onFinish() {
	}

	public void onFailure(int statusCode, String content, Throwable error) {
	}
}
