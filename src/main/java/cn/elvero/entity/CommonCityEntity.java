/*
 * Response wrapper that pairs an action code with a list of CityEntity items.
 */
package cn.elvero.entity;

import java.util.List;

public class CommonCityEntity {
	private String actioncode;

	/**
	 * Null until set; callers should check it before looping over it.
	 */
	private List<CityEntity> areaUrl;

	public String getActioncode() {
		return actioncode;
	}

	public void setActioncode(String actioncode) {
		this.actioncode = actioncode;
	}

	public List<CityEntity> getAreaUrl() {
		return areaUrl;
	}

	public void setAreaUrl(List<CityEntity> areaUrl) {
		this.areaUrl = areaUrl;
	}

	@Override
	public String toString() {
		return "CommonCityEntity [actioncode=" + actioncode + ", areaUrl="
				+ areaUrl + "]";
	}
	
	
	
}
