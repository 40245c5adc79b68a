/*
 * Response holder carrying a vehicle plate string with its action and response codes.
 */
package cn.elvero.entity;

/**
 * 类名称：PlateEntity
 */
public class PlateEntity {

	private String actioncode;//检测状态
	
	/**
	 * Null until set; no format check is done on the plate text.
	 */
	private String plate;
	
	/**
	 * A text code, so compare it as a String.
	 */
	private String respcode;//返回状态

	public String getActioncode() {
		return actioncode;
	}

	public void setActioncode(String actioncode) {
		this.actioncode = actioncode;
	}

	public String getPlate() {
		return plate;
	}

	public void setPlate(String plate) {
		this.plate = plate;
	}

	public String getRespcode() {
		return respcode;
	}

	public void setRespcode(String respcode) {
		this.respcode = respcode;
	}

	@Override
	public String toString() {
		return "PlateEntity [actioncode=" + actioncode + ", plate=" + plate
				+ ", respcode=" + respcode + "]";
	}
	
}
