/*
 * Reads an int from the private "driver" preferences, and returns defaultValue when the key is
 * absent.
 */
package com.velvono.dzbase.util;

import android.content.Context;

public class PreferenceUtil {

	/**
	 * 读取int配置，与Constants同用"driver"文件
	 */
	public static int getInt(Context context, String key, int defaultValue) {
		return context.getSharedPreferences("driver", 0).getInt(key, defaultValue);
	}
}
