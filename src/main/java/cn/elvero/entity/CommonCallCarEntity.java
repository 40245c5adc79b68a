/*
 * Response wrapper for a ride-request call, carrying an action code, a response code and an int
 * flag.
 */
package cn.elvero.entity;

public class CommonCallCarEntity {
	
	private String actioncode;
	
	/**
	 * Held as a String, so success is a text match on "0", not an int compare.
	 */
	private String respcode;// 0为正常其他为异常
	
	private int flag;
	
	

	public String getActioncode() {
		return actioncode;
	}

	public void setActioncode(String actioncode) {
		this.actioncode = actioncode;
	}

	public String getRespcode() {
		return respcode;
	}

	public void setRespcode(String respcode) {
		this.respcode = respcode;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	@Override
	public String toString() {
		return "CommonCallCarEntity [actioncode=" + actioncode + ", respcode="
				+ respcode + ", flag=" + flag + "]";
	}

	
	
	
	
	
	
}
