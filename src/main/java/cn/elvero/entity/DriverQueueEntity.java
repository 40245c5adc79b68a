/*
 * Queue area record with a numeric id and a name; the current and maximum car counts are kept as
 * strings.
 */
package cn.elvero.entity;

/**
 * 排队区域
 */
public class DriverQueueEntity {

	private int id;// 区域ID

	private String name;// 区域名称

	private String carcount;// 排队车辆数

	private String waitmax;// 最多排队车辆数

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCarcount() {
		return carcount;
	}

	public String getWaitmax() {
		return waitmax;
	}
}
