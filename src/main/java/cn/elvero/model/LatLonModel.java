package cn.elvero.model;

/**
 * 坐标模型
 */
public class LatLonModel {
	
	/**
	 * 纬度
	 */
	public double lat ;
	/**
	 * 经度
	 */
	public double lon ;
	/**
	 * 地点
	 */
    public String name ;

}
