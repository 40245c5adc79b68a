/*
 * Holds trip fields on top of RspModel, each stored through a plain setter with no checks or
 * conversion. Int and double fields default to 0, so an unset id or price cannot be told apart
 * from an explicit 0 of the same type. String fields default to null.
 */
package cn.elvero.model;

/**
 * 行程模型（登录和未完成行程接口返回）
 */
public class TripModel extends RspModel {

	private int carId;
	private int cityId;
	private int driverId;
	private int id;
	private int ridingType;
	private int lineId;
	private String terminalPhone;
	private String startTime;
	private String plateNumber;
	/**
	 * Coordinates are kept as raw strings; nothing here splits or parses them.
	 */
	private String originCoordinate;
	private String origin;
	/**
	 * Prices and discounts are doubles, stored exactly as passed.
	 */
	private double onlyPriceDiscount;
	private double onlyPrice;
	/**
	 * The En-suffixed strings sit beside their unsuffixed counterparts, lineName and goal, as
	 * separate values; setting one does not update the other.
	 */
	private String lineNameEn;
	private String lineName;
	private double joinPriceDiscount;
	private double joinPrice;
	private String goalEn;
	private String goalCoordinate;
	private String goal;
	private String driverName;
	private String cityName;
	private String createTime;

	public void setCarId(int carId) {
		this.carId = carId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public void setDriverId(int driverId) {
		this.driverId = driverId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setRidingType(int ridingType) {
		this.ridingType = ridingType;
	}

	public void setLineId(int lineId) {
		this.lineId = lineId;
	}

	public void setTerminalPhone(String terminalPhone) {
		this.terminalPhone = terminalPhone;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}

	public void setOriginCoordinate(String originCoordinate) {
		this.originCoordinate = originCoordinate;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public void setOnlyPriceDiscount(double onlyPriceDiscount) {
		this.onlyPriceDiscount = onlyPriceDiscount;
	}

	public void setOnlyPrice(double onlyPrice) {
		this.onlyPrice = onlyPrice;
	}

	public void setLineNameEn(String lineNameEn) {
		this.lineNameEn = lineNameEn;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public void setJoinPriceDiscount(double joinPriceDiscount) {
		this.joinPriceDiscount = joinPriceDiscount;
	}

	public void setJoinPrice(double joinPrice) {
		this.joinPrice = joinPrice;
	}

	public void setGoalEn(String goalEn) {
		this.goalEn = goalEn;
	}

	public void setGoalCoordinate(String goalCoordinate) {
		this.goalCoordinate = goalCoordinate;
	}

	public void setGoal(String goal) {
		this.goal = goal;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
