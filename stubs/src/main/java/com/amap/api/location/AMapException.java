/* Stand-in for the AMap location SDK's error holder: 0 means the fix is good. */
package com.amap.api.location;

public class AMapException {

	private final int mErrorCode;

	public AMapException(int errorCode) {
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
