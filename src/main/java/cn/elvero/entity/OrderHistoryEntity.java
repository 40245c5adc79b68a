/*
 * One past-order record: terminal phone, appointment time, start and end places, and the fee
 * charged.
 */
package cn.elvero.entity;

/**
 * 类名称：OrderHistoryEntity
 */
public class OrderHistoryEntity {
	
	/**
	 * Phone text is stored as given, with no format check.
	 */
	private String terminalPhone;

	/**
	 * Kept as raw text; no date parsing happens in this class.
	 */
	private String appointmentTime;//预约时间
	
	private String origin; //起点
	
	private String goal;//终点
	
	/**
	 * Boxed Double, so it may be null; unboxing a null into a double throws NullPointerException.
	 */
	private Double actualFee; //金额


	public String getTerminalPhone() {
		return terminalPhone;
	}

	public void setTerminalPhone(String terminalPhone) {
		this.terminalPhone = terminalPhone;
	}

	public String getAppointmentTime() {
		return appointmentTime;
	}

	public void setAppointmentTime(String appointmentTime) {
		this.appointmentTime = appointmentTime;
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

	public Double getActualFee() {
		return actualFee;
	}

	public void setActualFee(Double actualFee) {
		this.actualFee = actualFee;
	}

	@Override
	public String toString() {
		return "OrderHistoryEntity [terminalPhone=" + terminalPhone
				+ ", appointmentTime=" + appointmentTime + ", origin=" + origin
				+ ", goal=" + goal + ", actualFee=" + actualFee + "]";
	}

	
}
