/*
 * Order source record with an id and a display name, both kept as strings.
 */
package cn.elvero.entity;

/**
 * 订单来源
 */
public class OrderFromEntity {

	private String source_id;// 来源ID

	private String source_name;// 来源名称

	public String getSource_id() {
		return source_id;
	}

	public String getSource_name() {
		return source_name;
	}
}
