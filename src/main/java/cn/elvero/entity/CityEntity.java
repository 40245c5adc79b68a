/*
 * Service city record with a display name and a service URL, exposed only through getters.
 */
package cn.elvero.entity;

/**
 * 服务城市：名称和服务地址
 */
public class CityEntity {

	private String url;// 服务地址

	private String areaName;// 城市名称

	public String getUrl() {
		return url;
	}

	public String getAreaName() {
		return areaName;
	}
}
