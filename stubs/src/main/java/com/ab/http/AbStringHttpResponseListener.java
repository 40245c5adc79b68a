/* Stand-in for the AndBase AbStringHttpResponseListener: receives the response as a String. */
package com.ab.http;

public abstract class AbStringHttpResponseListener extends AbHttpResponseListener {

	public abstract void onSuccess(int statusCode, String content);
}
