/* Stand-in for the AMap search SDK's RegeocodeAddress: an address and its city codes. */
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

	private final String mFormatAddress;
	private final String mCity;
	private final String mCityCode;
	private final String mAdCode;

	RegeocodeAddress(String formatAddress, String city, String cityCode, String adCode) {
		mFormatAddress = formatAddress;
		mCity = city;
		mCityCode = cityCode;
		mAdCode = adCode;
	}

	public String getFormatAddress() {
		return mFormatAddress;
	}

	public String getCity() {
		return mCity;
	}

	public String getCityCode() {
		return mCityCode;
	}

	public String getAdCode() {
		return mAdCode;
	}
}
