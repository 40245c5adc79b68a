/*
 * Response holder for a queue request: an action code, a response code and a completion indicator.
 */
package cn.elvero.entity;

public class QueueEntity {
	
	private String respcode;//0为正常其他为异常
	
	/**
	 * Only 1 and 2 carry meaning; an int field left unset reads 0, matching neither.
	 */
	private int uncomplete;//是否完成返回 1未完成  2完成
	
	private String actioncode;

	public String getRespcode() {
		return respcode;
	}

	public void setRespcode(String respcode) {
		this.respcode = respcode;
	}

	public int getUncomplete() {
		return uncomplete;
	}

	public void setUncomplete(int uncomplete) {
		this.uncomplete = uncomplete;
	}

	public String getActioncode() {
		return actioncode;
	}

	public void setActioncode(String actioncode) {
		this.actioncode = actioncode;
	}

	@Override
	public String toString() {
		return "QueueEntity [respcode=" + respcode + ", uncomplete="
				+ uncomplete + ", actioncode=" + actioncode + "]";
	}
	
	
}
