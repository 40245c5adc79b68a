/*
 * Formats a moment as text with a SimpleDateFormat pattern in the default locale and time zone,
 * creating a new formatter on each call.
 */
package cn.elvero.common;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	public static String formatDateNow(String pattern) {
		return formatDate(pattern, System.currentTimeMillis());
	}

	public static String formatDate(String pattern, long millis) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}
}
