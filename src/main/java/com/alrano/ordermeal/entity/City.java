package com.alrano.ordermeal.entity;

/**
 * City served by the app, as parsed by fastjson from the city list reply (CityListResult) and as
 * rebuilt from the stored city list (AppUtil.getCityArray). Fees and VIP prices are in fen, lat
 * and lng in micro-degrees; isEnable 1 marks a city in service.
 */
public class City {
	/**
	 * The field names have to match the reply's keys for fastjson to fill them.
	 */
	public int cityId;
	public String cityName;
	/**
	 * Money is in fen, so 500 is 5.00 yuan.
	 */
	public int deliverfee;
	public int isEnable;
	/**
	 * Micro-degrees, so 30000000 is 30.0°.
	 */
	public long lat;
	public long lng;
	public int vipBasePrice;
	public int vipSalePrice;

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public int getDeliverfee() {
		return deliverfee;
	}

	public void setDeliverfee(int deliverfee) {
		this.deliverfee = deliverfee;
	}

	public int getIsEnable() {
		return isEnable;
	}

	public void setIsEnable(int isEnable) {
		this.isEnable = isEnable;
	}

	public void setLat(long lat) {
		this.lat = lat;
	}

	public void setLng(long lng) {
		this.lng = lng;
	}
}
