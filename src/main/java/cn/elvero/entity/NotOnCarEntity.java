/*
 * Response holder for orders where the passenger has not boarded, with an action code, a response
 * code and a flag.
 */
package cn.elvero.entity;

/**
 * 类名称：NotOnCarEntity
 */
public class NotOnCarEntity {
	private String actioncode; 
	
	private String respcode;
	
	/**
	 * A String here, unlike the int flag in CommonCallCarEntity, so read it as text.
	 */
	private String flag; //未上车订单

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

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	@Override
	public String toString() {
		return "NotOnCarEntity [actioncode=" + actioncode + ", respcode="
				+ respcode + ", flag=" + flag + "]";
	}
}
