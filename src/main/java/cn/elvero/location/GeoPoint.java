/*
 * A mutable pair of doubles, one point given as latitude and longitude.
 */
package cn.elvero.location;

/**
 * 坐标点
 */
public class GeoPoint {

	/**
	 * 纬度
	 */
	public double lat;
	/**
	 * 经度
	 */
	public double lon;

	public GeoPoint(double lat, double lon) {
		this.lat = lat;
		this.lon = lon;
	}
}
