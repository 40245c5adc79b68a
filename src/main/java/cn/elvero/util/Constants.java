/*
 * Static helpers covering a connectivity check, string get/set pairs over three private
 * SharedPreferences files, clock-time window tests and timestamp formatting. getInclude and
 * getIncludeOvernight parse times the same way through getNum and differ only in the comparison.
 */
package cn.elvero.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Constants {


	public static boolean isNetLink(Context context) {
		// Any exception from the connectivity service is swallowed and reported as offline.
		boolean result = false;
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						result = true;
					}
				}
			}
		} catch (Exception e) {
		}
		return result;
	}


	/**
	 * 账户测试，保存静态数据
	 * @param context
	 * @param keyName
	 * @param defaultValue
	 * @return
	 */
	public static String getSharedPreferences(Context context, String keyName,
			String defaultValue) {

		// Mode 0 is Context.MODE_PRIVATE; each get/set pair uses its own file name, so keys in one
		// file do not collide with another.
		SharedPreferences settings = context.getSharedPreferences("driver", 0);
		String value = settings.getString(keyName, defaultValue);
		return value;
	}

	public static void setSharedPreferences(Context context, String keyName,
			String value) {
		SharedPreferences settings = context.getSharedPreferences("driver", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(keyName, value);
		// commit writes synchronously before returning, so a following get sees the new value.
		editor.commit();
	}

	/**
	 * 策略操作
	 * @param context
	 * @param keyName
	 * @param defaultValue
	 * @return
	 */
	public static String getPriceStrategyPreferences(Context context, String keyName,
			String defaultValue) {

		SharedPreferences settings = context.getSharedPreferences("pricestrategy", 0);
		String value = settings.getString(keyName, defaultValue);
		return value;
	}

	public static void setPriceStrategyPreferences(Context context, String keyName,
			String value) {
		SharedPreferences settings = context.getSharedPreferences("pricestrategy", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(keyName, value);
		editor.commit();
	}
	
	/**
	 * 隐藏抢单策略
	 * @param context
	 * @param keyName
	 * @param defaultValue
	 * @return
	 */
	public static String getOrderHidPreferences(Context context, String keyName,
			String defaultValue) {

		SharedPreferences settings = context.getSharedPreferences("orderhid", 0);
		String value = settings.getString(keyName, defaultValue);
		return value;
	}

	public static void setOrderHidPreferences(Context context, String keyName,
			String value) {
		SharedPreferences settings = context.getSharedPreferences("orderhid", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(keyName, value);
		editor.commit();
	}
	
	
	
	// 计算时间是否在范围内
	
	public static boolean getInclude(String startTime, String endTime, String time) {
		
		int startInt, endInt, myTimeInt;
		
		String[] s=startTime.split(":");
		String[] e=endTime.split(":");
		String[] m=time.split(":");
		
		// Times become seconds since midnight from the hour and minute fields only; any seconds
		// part is ignored, and each string needs a colon or s[1] throws.
		startInt=getNum(s[0])*60*60+getNum(s[1])*60;
		endInt=getNum(e[0])*60*60+getNum(e[1])*60;
		myTimeInt=getNum(m[0])*60*60+getNum(m[1])*60;
		
		// Both ends are inclusive: start "08:00", end "18:30" and time "18:30" give 28800, 66600
		// and 66600, so the result is true.
		if ( myTimeInt >= startInt && myTimeInt <= endInt) {
			
			return true;
			
		} else {
			
			return false;
			
		}
		
	}
	
	
	// 对跨夜策略数组进行判断
		public static boolean getIncludeOvernight(String startTime, String endTime, String time){
			
			int startInt, endInt, myTimeInt;
			
			String[] s=startTime.split(":");
			String[] e=endTime.split(":");
			String[] m=time.split(":");
			
			startInt=getNum(s[0])*60*60+getNum(s[1])*60;
			endInt=getNum(e[0])*60*60+getNum(e[1])*60;
			myTimeInt=getNum(m[0])*60*60+getNum(m[1])*60;
			
			// For a window that wraps past midnight, a time counts if it is at or after start or
			// at or before end: with "22:00" to "06:00", "23:15" (83700 ≥ 79200) is inside and
			// "12:00" (43200) is not.
			if (startInt <= myTimeInt || myTimeInt <= endInt) {
				
				return true;
				
			} else {
				
				return false;
				
			}
			
		}
		

	private static int getNum(String string) {
		// Integer.parseInt throws NumberFormatException for non-numeric or space-padded parts, and
		// both range checks pass it on to the caller.
		return Integer.parseInt(string);
	}

	public static String parse(long date) {
		// Formats a millisecond timestamp as hours, minutes and seconds in the default time zone,
		// dropping the date.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		return sdf.format(new Date(date));
	}
}
