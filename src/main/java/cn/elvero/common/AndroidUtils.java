/*
 * Static helpers for the debug flag, the device IMEI, string membership, opening the dialer and
 * turning timer text into minutes.
 */
package cn.elvero.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.elvero.App;
import cn.elvero.R;
import cn.elvero.http.NetworkParam;

public class AndroidUtils {

	/**
	 * 调试模式（res/values 中的 mode_debug）
	 */
	public static boolean isDebug() {
		return App.getInstance().getResources().getBoolean(R.bool.mode_debug);
	}

	/**
	 * 设备IMEI号码
	 */
	public static String getIMEI() {
		return NetworkParam.getDeviceIMEI();
	}

	/**
	 * value 是否等于数组中的某一项
	 */
	public static boolean inSet(String value, String[] set) {
		// A null set throws. A null value matches a null entry, because TextUtils.equals treats
		// two nulls as equal.
		for (String s : set) {
			if (TextUtils.equals(value, s)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 打开拨号界面
	 */
	public static void startTel(Context context, String number) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		// A non-activity context needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 计时器文本 "MM:SS" 或 "H:MM:SS" 换算为整分钟
	 */
	public static int getMinute(String time) {
		// "1:05:30" gives 65 and "12:59" gives 12, so seconds are always dropped. Any other shape
		// returns 0, and a non-numeric part makes parseInt throw.
		String[] parts = time.split(":");
		int minute = 0;
		if (parts.length == 3) {
			minute = Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
		} else if (parts.length == 2) {
			minute = Integer.parseInt(parts[0].trim());
		}
		return minute;
	}
}
