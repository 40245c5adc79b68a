/*
 * Carries the fields of one order. An instance is either filled field by field through its setters
 * or, for an order the driver creates, by buildModle from the login entity plus form values.
 * CreateOrderRequestor reads the driver, car, passenger, area, route and coordinate fields from it
 * to build its packet. Accessor names mix case, for example getid, getuserId and getappointType.
 * Callers must use them exactly as spelled.
 */
package cn.elvero.model;

import cn.elvero.entity.LoginInfoEntity;

/**
 * 订单模型
 */
public class TripOrderModel extends RspModel {

	private int id;// 订单记录ID
	private int orderId;// 订单ID
	private int userId;// 乘客ID
	private int driverId;// 司机ID
	private int carId;// 车辆ID
	private int hid;// 叫车ID
	/**
	 * tid, like hid, lat and lon, has a getter but no setter in this class, so here it keeps the
	 * value it was given outside these setters, otherwise 0.
	 */
	private int tid;
	private int cityId;// 城市ID
	private int lineId;// 线路ID
	private int tripId;// 行程ID
	private int appointType;// 预约类型
	private int orderType;// 订单类型
	private int ridingType;// 乘车类型 1包车
	private int passengerNum;// 乘客人数
	private int status;// 订单状态
	private int payType;// 支付方式
	/**
	 * Because ints default to 0, an order whose payStatus was never set reads as unpaid.
	 */
	private int payStatus;// 支付状态 0未支付 1已支付
	private int mileage;// 里程
	private int one_way;// 单程
	private double actualFee;// 实付金额
	private double totalFee;// 订单金额
	private double lat;// 纬度
	private double lon;// 经度
	private String origin;// 起点
	private String goal;// 终点
	/**
	 * The semicolon order given here matches the "longitude;latitude" split that LoginRequester
	 * applies to its xy argument.
	 */
	private String originCoordinate;// 起点坐标 经度;纬度
	private String goalCoordinate;// 终点坐标 经度;纬度
	private String areaName;// 区域名称
	private String appointmentTime;// 预约时间
	private String orderTime;// 下单时间
	private String createTime;// 创建时间
	private String userName;// 乘客姓名
	private String userNickname;// 乘客昵称
	private String userPhone;// 乘客电话
	private String driverName;// 司机姓名
	private String plateNumber;// 车牌号
	private String terminalPhone;// 司机电话
	private String cartype;// 车辆类型
	private String packagetype;// 包车类型
	/**
	 * isPrice and price are strings, so comparisons must be made on text, for example against "1".
	 */
	private String isPrice;// 是否一口价 1是
	private String price;// 一口价金额
	private String cityCode;// 城市编码
	private String corpId;// 公司ID

	/**
	 * 司机自己创建的订单
	 */
	public void buildModle(LoginInfoEntity entity, String areaName, int appointType,
			int passengerNum, int orderId, String origin, String goal, String userName) {
		// entity must be non-null; the first getter call on it throws NullPointerException
		// otherwise.
		this.driverId = entity.getDriverid();
		this.carId = entity.getCarid();
		this.driverName = entity.getName();
		this.plateNumber = entity.getPlatenum();
		this.terminalPhone = entity.getPhone();
		// Appending "" stores the string form of whatever getCartype returns; an int 3, for
		// example, becomes "3".
		this.cartype = entity.getCartype() + "";
		this.areaName = areaName;
		this.appointType = appointType;
		this.passengerNum = passengerNum;
		// orderId is set here, although CreateOrderRequestor does not send it.
		this.orderId = orderId;
		this.origin = origin;
		this.goal = goal;
		// buildModle leaves every other field at its current value, including ridingType,
		// originCoordinate and goalCoordinate, which CreateOrderRequestor reads. Set those with
		// their setters before building a create-order packet, or they go out as 0 or are omitted.
		this.userName = userName;
	}

	public int getid() {
		return id;
	}

	public void setid(int id) {
		this.id = id;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public int getuserId() {
		return userId;
	}

	public void setuserId(int userId) {
		this.userId = userId;
	}

	public int getDriverId() {
		return driverId;
	}

	public void setDriverId(int driverId) {
		this.driverId = driverId;
	}

	public int getCarId() {
		return carId;
	}

	public void setCarId(int carId) {
		this.carId = carId;
	}

	public int getHid() {
		return hid;
	}

	public int getTid() {
		return tid;
	}

	public int getcityId() {
		return cityId;
	}

	public void setcityId(int cityId) {
		this.cityId = cityId;
	}

	public void setlineId(int lineId) {
		this.lineId = lineId;
	}

	public void settripId(int tripId) {
		this.tripId = tripId;
	}

	public int getappointType() {
		return appointType;
	}

	public void setappointType(int appointType) {
		this.appointType = appointType;
	}

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public int getRidingType() {
		return ridingType;
	}

	public void setRidingType(int ridingType) {
		this.ridingType = ridingType;
	}

	public int getPassengerNum() {
		return passengerNum;
	}

	public void setPassengerNum(int passengerNum) {
		this.passengerNum = passengerNum;
	}

	public int getstatus() {
		return status;
	}

	public void setstatus(int status) {
		this.status = status;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public int getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(int payStatus) {
		this.payStatus = payStatus;
	}

	public int getMileage() {
		return mileage;
	}

	public void setMileage(int mileage) {
		this.mileage = mileage;
	}

	public void setOne_way(int one_way) {
		this.one_way = one_way;
	}

	public double getactualFee() {
		return actualFee;
	}

	public void setactualFee(double actualFee) {
		this.actualFee = actualFee;
	}

	public void setTotalFee(double totalFee) {
		this.totalFee = totalFee;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getGoal() {
		return goal;
	}

	public void setGoal(String goal) {
		this.goal = goal;
	}

	public String getoriginCoordinate() {
		return originCoordinate;
	}

	public void setoriginCoordinate(String originCoordinate) {
		this.originCoordinate = originCoordinate;
	}

	public String getgoalCoordinate() {
		return goalCoordinate;
	}

	public void setgoalCoordinate(String goalCoordinate) {
		this.goalCoordinate = goalCoordinate;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getappointmentTime() {
		return appointmentTime;
	}

	public void setappointmentTime(String appointmentTime) {
		this.appointmentTime = appointmentTime;
	}

	public String getorderTime() {
		return orderTime;
	}

	public void setorderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserNickname(String userNickname) {
		this.userNickname = userNickname;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getPlateNumber() {
		return plateNumber;
	}

	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}

	public String getTerminalPhone() {
		return terminalPhone;
	}

	public void setTerminalPhone(String terminalPhone) {
		this.terminalPhone = terminalPhone;
	}

	public String getCartype() {
		return cartype;
	}

	public void setCartype(String cartype) {
		this.cartype = cartype;
	}

	public void setPackagetype(String packagetype) {
		this.packagetype = packagetype;
	}

	public String getIsPrice() {
		return isPrice;
	}

	public void setIsPrice(String isPrice) {
		this.isPrice = isPrice;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCorpId() {
		return corpId;
	}

	public void setCorpId(String corpId) {
		this.corpId = corpId;
	}
}
