/*
 * Gives "yyyy-MM-dd HH:mm:ss" time strings and the whole seconds between two of them.
 */
package cn.elvero.util;

import cn.elvero.common.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 轨迹上报用的时间
 */
public class TrackUtil {

	private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static String now() {
		return DateUtils.formatDateNow(PATTERN);
	}

	/**
	 * @return 两个时间相差的秒数
	 */
	public static String interval(String from, String to) {
		SimpleDateFormat format = new SimpleDateFormat(PATTERN);
		try {
			// For example, 10:00:00 to 10:01:30 on the same day gives "90". An earlier "to" gives
			// a negative count.
			return "" + (format.parse(to).getTime() - format.parse(from).getTime()) / 1000;
		} catch (ParseException e) {
			// Unparseable input yields "0".
			return "0";
		}
	}
}
