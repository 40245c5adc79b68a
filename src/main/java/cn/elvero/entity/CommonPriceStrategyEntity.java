/*
 * Response wrapper for fare rules: action and response codes plus the list of PriceStrategyEntity
 * records.
 */
package cn.elvero.entity;

import java.util.List;

public class CommonPriceStrategyEntity {

	/**
	 * 验证码
	 */
	private String actioncode;
	/**
	 * 0为成功返回码
	 */
	private String respcode;
	/**
	 * 价格策略List
	 */
	private List<PriceStrategyEntity> pricelist;

	public String getActioncode() {
		return actioncode;
	}

	public void setActioncode(String actioncode) {
		this.actioncode = actioncode;
	}

	/**
	 * The code is a String, so success is checked by comparing with "0" as text.
	 */
	public String getRespcode() {
		return respcode;
	}

	public void setRespcode(String respcode) {
		this.respcode = respcode;
	}

	/**
	 * May return null when never set; each entry is one named price strategy.
	 */
	public List<PriceStrategyEntity> getPricelist() {
		return pricelist;
	}

	public void setPricelist(List<PriceStrategyEntity> pricelist) {
		this.pricelist = pricelist;
	}

	@Override
	public String toString() {
		return "CommonPriceStrategyEntity [actioncode=" + actioncode
				+ ", respcode=" + respcode + ", pricelist=" + pricelist + "]";
	}

}
