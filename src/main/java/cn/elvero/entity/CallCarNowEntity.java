/*
 * Plain data holder for one ride-request order, holding the passenger's id, name and phone, the
 * start and end places with their coordinates, and the request status; it is the element type of
 * the list in CommonCallCarNowEntity.
 */
package cn.elvero.entity;

public class CallCarNowEntity {
	
	private int hid;//订单ID
	
	/**
	 * An int that defaults to 0 when never set, so an unset status reads as 0.
	 */
	private int hicar_status;//叫车状态
	
	private String userPhone;//乘客电话
	
	private String origin;//起点
	
	private String goal;//终点
	
	private String userName;//乘客名称
	
	/**
	 * Coordinates are kept as plain strings; this class does not parse or check their format.
	 */
	private String originCoordinate;//起点坐标
	
	private String goalCoordinate;//终点坐标
	
	/**
	 * The int defaults to 0 when no user id is set.
	 */
	private int userId;//乘客ID

	public int getHid() {
		return hid;
	}

	public void setHid(int hid) {
		this.hid = hid;
	}

	public int getHicar_status() {
		return hicar_status;
	}

	public void setHicar_status(int hicar_status) {
		this.hicar_status = hicar_status;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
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

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	/**
	 * The output includes the passenger phone and name, so logging this string logs those details.
	 */
	@Override
	public String toString() {
		return "CallCarNowEntity [hid=" + hid + ", hicar_status="
				+ hicar_status + ", userPhone=" + userPhone + ", origin="
				+ origin + ", goal=" + goal + ", userName=" + userName
				+ ", originCoordinate=" + originCoordinate
				+ ", goalCoordinate=" + goalCoordinate + ", userId=" + userId
				+ "]";
	}
	
	
	
	
	
	
	
}
