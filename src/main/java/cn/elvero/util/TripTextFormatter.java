/*
 * Produces the trip start and end dialog texts, building a fresh MainControl with a null callback
 * for each message.
 */
package cn.elvero.util;

import cn.elvero.logic.MainControl;

/**
 * 行程开始、结束对话框的提示文字（与主页面相同）
 */
public class TripTextFormatter {

	public static String startTripText(String origin, String goal) {
		return new MainControl(null).buildCreateTripInfo(origin, goal);
	}

	public static String endTripText(String dist, String timer) {
		return new MainControl(null).buildEndTripInfo("", "", dist, timer);
	}
}
