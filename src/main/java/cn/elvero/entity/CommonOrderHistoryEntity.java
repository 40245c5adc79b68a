/*
 * Response wrapper holding action and response codes plus a list of past orders, each an
 * OrderHistoryEntity.
 */
package cn.elvero.entity;

import java.util.List;

/**
 * 类名称：CommonOrderHistoryEntity
 */
public class CommonOrderHistoryEntity {
	private String actioncode; //检测状态

	/**
	 * Null until set; an empty list and a missing list are different cases to handle.
	 */
	private List<OrderHistoryEntity> orderList;

	/**
	 * A String, so match codes as text.
	 */
	private String respcode; //返回状态

	public String getActioncode() {
		return actioncode;
	}

	public void setActioncode(String actioncode) {
		this.actioncode = actioncode;
	}

	public List<OrderHistoryEntity> getOrderList() {
		return orderList;
	}

	public void setOrderList(List<OrderHistoryEntity> orderList) {
		this.orderList = orderList;
	}

	public String getRespcode() {
		return respcode;
	}

	public void setRespcode(String respcode) {
		this.respcode = respcode;
	}

	@Override
	public String toString() {
		return "CommonOrderHistoryEntity [actioncode=" + actioncode
				+ ", orderList=" + orderList + ", respcode=" + respcode + "]";
	}

}
