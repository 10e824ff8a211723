/* Stand-in for the Baidu location SDK (a device): a position reported by LocationClient, or a no-fix result. */
package com.baidu.location;

public class BDLocation {

	/** A fix with an address. */
	public static final int TypeNetWorkLocation = 161;
	/** No fix could be had. */
	public static final int TypeCriteriaException = 62;

	private final int locType;
	private final double latitude;
	private final double longitude;
	private final String city;
	private final String addrStr;

	BDLocation(int locType, double latitude, double longitude, String city, String addrStr) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.addrStr = addrStr;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Null when there is no fix. */
	public String getCity() {
		return city;
	}

	/** Null when there is no fix. */
	public String getAddrStr() {
		return addrStr;
	}
}
