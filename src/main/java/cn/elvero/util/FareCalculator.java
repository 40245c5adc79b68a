/*
 * Works out a trip fare from a price strategy, a distance text and a timer text, and uses
 * MainControl only to format the end-of-trip message. fees() is the one place the sums are made,
 * and both fareText and calculateFare read its array. Peak and night surcharges are tested against
 * the clock at the moment of calling, not against when the trip ran.
 */
package cn.elvero.util;

import android.text.TextUtils;

import cn.elvero.common.AndroidUtils;
import cn.elvero.entity.PriceStrategyEntity;
import cn.elvero.logic.MainControl;

/**
 * 按计价策略计算车费（规则与主页面结束行程相同）
 */
public class FareCalculator {

	/**
	 * Built with a null callback and used here only for its text builders.
	 */
	private MainControl control = new MainControl(null);

	/**
	 * 结束行程提示：一口价订单显示订单金额，否则列出各项费用
	 */
	public String fareText(PriceStrategyEntity strategy, String dist, String timer, String isPrice, String price) {
		if ("1".equals(isPrice)) {
			return control.buildEndTripInfoAddPrice("", "", dist, timer, price + "元");
		}
		double[] fees = fees(strategy, dist, timer);
		return control.buildEndTripInfoMore("", "", dist, timer, strategy.getBaseprice(), fees[1], fees[2], fees[3],
				fees[4], fees[5], fees[0] + "");
	}

	/**
	 * 计费里程："x.x公里"，不足1公里按1公里，小数部分超过0.5进1，否则舍去
	 */
	public double parseDistance(String dist) {
		// Drops the last two characters, the unit, before parsing. For example, "3.7公里" gives 3.7,
		// and its fraction 0.7 exceeds 0.5, so 4.7 truncates to 4. "2.5公里" stays 2, and "0.4公里"
		// becomes 1.
		double mileage = Double.parseDouble(dist.substring(0, dist.length() - 2));
		if (mileage < 1) {
			return 1;
		}
		if ((mileage - (int) mileage) > 0.5) {
			mileage = mileage + 1;
		}
		return (int) mileage;
	}

	/**
	 * 车费合计，没有计价策略时为0
	 */
	public double calculateFare(PriceStrategyEntity strategy, String dist, String timer) {
		if (strategy == null) {
			return 0;
		}
		return fees(strategy, dist, timer)[0];
	}

	// 合计、里程费、时长费、高峰期费、夜间费、空驶费
	private double[] fees(PriceStrategyEntity p, String dist, String timer) {
		double mileage = parseDistance(dist);
		int time = AndroidUtils.getMinute(timer);
		String now = Constants.parse(System.currentTimeMillis());
		boolean isIncludeM = false;
		boolean isIncludeE = false;
		boolean isIncludeYe = false;
		if (!TextUtils.isEmpty(p.getPeakhour_mstart()) && !TextUtils.isEmpty(p.getPeakhour_mend())) {
			isIncludeM = Constants.getInclude(p.getPeakhour_mstart(), p.getPeakhour_mend(), now);
		}
		if (!TextUtils.isEmpty(p.getPeakhour_estart()) && !TextUtils.isEmpty(p.getPeakhour_eend())) {
			isIncludeE = Constants.getInclude(p.getPeakhour_estart(), p.getPeakhour_eend(), now);
		}
		if (!TextUtils.isEmpty(p.getNightadd_start()) && !TextUtils.isEmpty(p.getNightadd_end())) {
			isIncludeYe = Constants.getIncludeOvernight(p.getNightadd_start(), p.getNightadd_end(), now);
		}
		double morePrice = 0;
		double timePrice = 0;
		double peakPrice = 0;
		double nightPrice = 0;
		double emptyPrice = 0;
		// 超出起步里程按每公里价格（exclength）计，超出起步时长按每分钟价格计
		if (mileage > p.getLengthkm()) {
			morePrice = (mileage - p.getLengthkm()) * p.getExclength();
		}
		if (time > p.getBaseminites()) {
			timePrice = (time - p.getBaseminites()) * p.getOverminites();
		}
		// Morning and evening peaks share one flat peakprice, added once even when both windows
		// match.
		if (isIncludeM || isIncludeE) {
			peakPrice = p.getPeakprice();
		}
		if (isIncludeYe) {
			nightPrice = p.getNightprice();
		}
		if (mileage > p.getEmptyrun()) {
			emptyPrice = (mileage - p.getEmptyrun()) * p.getEmptyrun_price();
		}
		double total = p.getBaseprice() + morePrice + timePrice + peakPrice + nightPrice + emptyPrice;
		// fareText depends on this order: indexes 1 to 5 become the separate fee lines and index 0
		// the total text.
		return new double[] { total, morePrice, timePrice, peakPrice, nightPrice, emptyPrice };
	}
}
