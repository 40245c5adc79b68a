/*
 * Response wrapper pairing a response code with a list of order-source entries.
 */
package cn.elvero.entity;

import java.util.List;

public class CommonOrderFromEntity {

	private String respcode;// 0为正常其他为异常
	
	/**
	 * Null until set, so check it before reading its size or looping over it.
	 */
	private List<OrderFromEntity> ordersource;// 订单来源List

	public String getRespcode() {
		return respcode;
	}

	public void setRespcode(String respcode) {
		this.respcode = respcode;
	}

	public List<OrderFromEntity> getOrdersource() {
		return ordersource;
	}

	public void setOrdersource(List<OrderFromEntity> ordersource) {
		this.ordersource = ordersource;
	}

	@Override
	public String toString() {
		return "CommonOrderFromEntity [respcode=" + respcode
				+ ", ordersource=" + ordersource + "]";
	}
	
	
	
}
