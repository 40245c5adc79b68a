/*
 * Keeps an application-wide Context in a static field and answers static queries for the server
 * base address and a device identifier.
 */
package cn.elvero.http;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.elvero.App;

/**
 * App网络连接一般参数，比如：IMEI号
 * 
 */

public class NetworkParam {

	static Context mContext;

	private static String airportminibusbaseurl;
	private static  String airportminibusrooturl;

	public NetworkParam(Context context) {

		// Only the first context passed in is stored; later ones are ignored, and the stored one
		// stays referenced by the static field.
		if(mContext == null){
			synchronized (context) {
				mContext = context;
			}
		}
	}

	/**
	 * @return 服务器基础地址
	 */
	public static String getBaseUrl() {
		return App.localUrl;
	}

	/**
	 * @return 服务器根地址
	 */
	public static String getRootUrl() {
		return airportminibusrooturl;
	}


	/**
	 * @return 设备IMEI号码
	 */
	public static String getDeviceIMEI() {
		// An instance must have been constructed first, otherwise mContext is null here.
		TelephonyManager mTelephonyManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String diu= mTelephonyManager.getDeviceId();
		// TextUtils.isEmpty treats null as empty, so a missing device id also falls back to
		// ANDROID_ID.
		if(TextUtils.isEmpty(diu)){
			diu=Settings.Secure.getString(mContext.getContentResolver(),Settings.Secure.ANDROID_ID);
		}		
		
		return diu;
	}
	
}
