/*
 * Plain data holder for one fare rule set: a base fare with the free minutes and kilometres it
 * covers, per-kilometre and overage rates, night and rush-hour surcharges with their time windows,
 * and slow-running and empty-running charges. It only stores values; no fare is computed here.
 */
package cn.elvero.entity;

public class PriceStrategyEntity {

	/**
	 * 策略名称
	 */
	private String pricename;
	/**
	 * 起步价
	 */
	private double baseprice;
	/**
	 * 每公里里程单价
	 */
	private double permellige;
	/**
	 * 夜间费用加价
	 */
	private Double nightprice;
	/**
	 * 起步费包含的免费时间(分钟)
	 */
	private int baseminites;
	/**
	 * 起步费包含的免费里程(公里)
	 */
	private int lengthkm;
	/**
	 * 每超出一公里的价格
	 */
	private Double exclength;
	/**
	 * 每多少秒收取一次慢速超出费用
	 */
	private Double slowrun_addprice;
	/**
	 * 夜间加价费起始时间
	 */
	private String nightadd_start;
	/**
	 * 夜间加价费终止时间
	 */
	private String nightadd_end;
	/**
	 * 每小时的附加费用
	 */
	private Double overminites;

	/**
	 * 高峰加价费费用
	 */
	private Double peakprice;
	/**
	 * 早高峰加价费起始时间
	 */
	private String peakhour_mstart;
	/**
	 * 早高峰加价费终止时间
	 */
	private String peakhour_mend;
	/**
	 * 晚高峰加价费起始时间
	 */
	private String peakhour_estart;
	/**
	 * 晚高峰加价费终止时间
	 */
	private String peakhour_eend;
	/**
	 * 空驶状态下，每多少秒
	 */
	private int emptyrun;
	/**
	 * 空跑状态下加价
	 */
	private Double emptyrun_price;

	public String getPricename() {
		return pricename;
	}

	public void setPricename(String pricename) {
		this.pricename = pricename;
	}

	/**
	 * Returns a primitive, so an unset base fare reads as 0.0 rather than null.
	 */
	public double getBaseprice() {
		return baseprice;
	}

	public void setBaseprice(double baseprice) {
		this.baseprice = baseprice;
	}

	public double getPermellige() {
		return permellige;
	}

	public void setPermellige(double permellige) {
		this.permellige = permellige;
	}

	/**
	 * Boxed Double like most of the surcharge rates: it may be null when not supplied, and
	 * auto-unboxing a null in arithmetic throws NullPointerException.
	 */
	public Double getNightprice() {
		return nightprice;
	}

	public void setNightprice(Double nightprice) {
		this.nightprice = nightprice;
	}

	/**
	 * Whole minutes only, since an int holds no fractions.
	 */
	public int getBaseminites() {
		return baseminites;
	}

	public void setBaseminites(int baseminites) {
		this.baseminites = baseminites;
	}

	/**
	 * Whole kilometres only, so a 2.5 km allowance cannot be stored; an unset value reads as 0.
	 */
	public int getLengthkm() {
		return lengthkm;
	}

	public void setLengthkm(int lengthkm) {
		this.lengthkm = lengthkm;
	}

	public Double getExclength() {
		return exclength;
	}

	public void setExclength(Double exclength) {
		this.exclength = exclength;
	}

	/**
	 * Times of day are kept as raw strings; their format is not defined or parsed in this class,
	 * so any comparison must parse them first.
	 */
	public String getNightadd_start() {
		return nightadd_start;
	}

	public void setNightadd_start(String nightadd_start) {
		this.nightadd_start = nightadd_start;
	}

	/**
	 * Nothing here checks the pair; a window that wraps past midnight has an end earlier than its
	 * start, which a plain range test would reject.
	 */
	public String getNightadd_end() {
		return nightadd_end;
	}

	public void setNightadd_end(String nightadd_end) {
		this.nightadd_end = nightadd_end;
	}

	public Double getOverminites() {
		return overminites;
	}

	public void setOverminites(Double overminites) {
		this.overminites = overminites;
	}

	public Double getSlowrun_addprice() {
		return slowrun_addprice;
	}

	public void setSlowrun_addprice(Double slowrun_addprice) {
		this.slowrun_addprice = slowrun_addprice;
	}

	public Double getPeakprice() {
		return peakprice;
	}

	public void setPeakprice(Double peakprice) {
		this.peakprice = peakprice;
	}

	/**
	 * Morning and evening peaks each have their own start and end strings, but they share the
	 * single peakprice rate.
	 */
	public String getPeakhour_mstart() {
		return peakhour_mstart;
	}

	public void setPeakhour_mstart(String peakhour_mstart) {
		this.peakhour_mstart = peakhour_mstart;
	}

	public String getPeakhour_mend() {
		return peakhour_mend;
	}

	public void setPeakhour_mend(String peakhour_mend) {
		this.peakhour_mend = peakhour_mend;
	}

	public String getPeakhour_estart() {
		return peakhour_estart;
	}

	public void setPeakhour_estart(String peakhour_estart) {
		this.peakhour_estart = peakhour_estart;
	}

	public String getPeakhour_eend() {
		return peakhour_eend;
	}

	public void setPeakhour_eend(String peakhour_eend) {
		this.peakhour_eend = peakhour_eend;
	}

	/**
	 * A primitive int, unlike its paired price, so an absent interval reads as 0 while
	 * emptyrun_price reads as null.
	 */
	public int getEmptyrun() {
		return emptyrun;
	}

	public void setEmptyrun(int emptyrun) {
		this.emptyrun = emptyrun;
	}

	public Double getEmptyrun_price() {
		return emptyrun_price;
	}

	public void setEmptyrun_price(Double emptyrun_price) {
		this.emptyrun_price = emptyrun_price;
	}

	/**
	 * Lists every field in declaration order, useful for logging a whole strategy.
	 */
	@Override
	public String toString() {
		return "PriceStrategyEntity [pricename=" + pricename + ", baseprice="
				+ baseprice + ", permellige=" + permellige + ", nightprice="
				+ nightprice + ", baseminites=" + baseminites + ", lengthkm="
				+ lengthkm + ", exclength=" + exclength + ", slowrun_addprice="
				+ slowrun_addprice + ", nightadd_start=" + nightadd_start
				+ ", nightadd_end=" + nightadd_end + ", overminites="
				+ overminites + ", peakprice=" + peakprice
				+ ", peakhour_mstart=" + peakhour_mstart + ", peakhour_mend="
				+ peakhour_mend + ", peakhour_estart=" + peakhour_estart
				+ ", peakhour_eend=" + peakhour_eend + ", emptyrun=" + emptyrun
				+ ", emptyrun_price=" + emptyrun_price + "]";
	}

}
