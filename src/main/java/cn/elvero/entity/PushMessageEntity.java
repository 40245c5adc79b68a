/*
 * Plain data holder for one pushed order notification: order and passenger details, the route with
 * coordinates, car and order types, the point in the order's life when the push was sent, and a
 * grab countdown. It stores values only and does no parsing.
 */
package cn.elvero.entity;

public class PushMessageEntity {
	
	
	
	private int appointType;//预约类型
	
	
	
	/**
	 * Defaults to 0 if never set, which equals the pickup code, so an unset push reads as a pickup
	 * push.
	 */
	private int pushTime;//业务推送  0接客时  1 取消时 2完成订单时
	
	private int userId;//乘客ID
	
	private int cartype;//车型
	
	private int ordertype; 
	
	private int driverid;//司机ID
	
	/**
	 * Kept apart from hid below; the two ids are separate fields and are never copied into each
	 * other here.
	 */
	private int orderId;//orderID
	
	private int hid;//订单ID
	
	private int cancel; //是不是取消
	
	private String port; //手机类型
	
	private String goal; //目的地
	
	private String origin; //起点
	
	private String userPhone; //乘客电话
	
	/**
	 * Coordinates stay as strings; this class does not split or validate them.
	 */
	private String originCoordinate; //起点坐标
	
	private String goalCoordinate; //目的地坐标
	
	private String userName; //乘客名称
	
	/**
	 * The type codes are digits held as a String, so compare with "4" rather than 4; for example
	 * "2" is a real-time order and "4" a booked one.
	 */
	private String createOrderType; //下单方式 0、1派单 2、3、5实时单 4预约单
	
	private String isPrice; //是否一口价 1是
	
	/**
	 * The amount is text, so parse it before any arithmetic, such as "25.5" into 25.5; a
	 * non-numeric value makes Double.parseDouble throw NumberFormatException.
	 */
	private String price; //一口价金额
	
	/**
	 * Milliseconds as a long; for example 30000 means 30000 / 1000 = 30 seconds left.
	 */
	private long dowmtime; //抢单剩余时间（毫秒）
	
	
	public int getAppointType() {
		return appointType;
	}

	public void setAppointType(int appointType) {
		this.appointType = appointType;
	}

	public int getPushTime() {
		return pushTime;
	}

	public void setPushTime(int pushTime) {
		this.pushTime = pushTime;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getCartype() {
		return cartype;
	}

	public void setCartype(int cartype) {
		this.cartype = cartype;
	}

	public int getDriverid() {
		return driverid;
	}

	public void setDriverid(int driverid) {
		this.driverid = driverid;
	}

	public String getGoal() {
		return goal;
	}

	public void setGoal(String goal) {
		this.goal = goal;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public int getHid() {
		return hid;
	}

	public void setHid(int hid) {
		this.hid = hid;
	}

	public String getOriginCoordinate() {
		return originCoordinate;
	}

	public void setOriginCoordinate(String originCoordinate) {
		this.originCoordinate = originCoordinate;
	}

	public String getGoalCoordinate() {
		return goalCoordinate;
	}

	public void setGoalCoordinate(String goalCoordinate) {
		this.goalCoordinate = goalCoordinate;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public int getCancel() {
		return cancel;
	}

	public void setCancel(int cancel) {
		this.cancel = cancel;
	}

	public int getOrdertype() {
		return ordertype;
	}

	public void setOrdertype(int ordertype) {
		this.ordertype = ordertype;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getCreateOrderType() {
		return createOrderType;
	}

	public String getIsPrice() {
		return isPrice;
	}

	public String getPrice() {
		return price;
	}

	public long getDowmtime() {
		return dowmtime;
	}

	public void setDowmtime(long dowmtime) {
		this.dowmtime = dowmtime;
	}

	/**
	 * The output includes the passenger phone and name, so anything that logs it records those.
	 */
	@Override
	public String toString() {
		return "PushMessageEntity [appointType=" + appointType + ", pushTime="
				+ pushTime + ", userId=" + userId + ", cartype=" + cartype
				+ ", ordertype=" + ordertype + ", driverid=" + driverid
				+ ", orderId=" + orderId + ", hid=" + hid + ", cancel="
				+ cancel + ", port=" + port + ", goal=" + goal + ", origin="
				+ origin + ", userPhone=" + userPhone + ", originCoordinate="
				+ originCoordinate + ", goalCoordinate=" + goalCoordinate
				+ ", userName=" + userName + "]";
	}


	
}
