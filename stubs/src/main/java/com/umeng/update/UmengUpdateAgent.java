/* Stand-in for the Umeng UmengUpdateAgent: there is no update service, so no new version is ever found. */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void setAppkey(String appkey) {
	}

	public static void update(Context context) {
	}
}
