/*
 * Response wrapper pairing a response code with the list of ride-request orders it returned.
 */
package cn.elvero.entity;

import java.util.List;

public class CommonCallCarNowEntity {
	
	
	private String respcode;//0为正常其他为异常
	
	/**
	 * Stays null until set, so callers must check it before iterating.
	 */
	private List<CallCarNowEntity> hicarList;//叫车订单List

	public String getRespcode() {
		return respcode;
	}

	public void setRespcode(String respcode) {
		this.respcode = respcode;
	}

	public List<CallCarNowEntity> getHicarList() {
		return hicarList;
	}

	public void setHicarList(List<CallCarNowEntity> hicarList) {
		this.hicarList = hicarList;
	}

	@Override
	public String toString() {
		return "CommonCallCarNowEntity [respcode=" + respcode
				+ ", hicarList=" + hicarList + "]";
	}
	
	
}
