/* Stand-in for the Umeng analytics AnalyticsConfig: no analytics are sent, so the settings are ignored. */
package com.umeng.analytics;

public class AnalyticsConfig {

	public static void setAppkey(String appkey) {
	}

	public static void setChannel(String channel) {
	}
}
