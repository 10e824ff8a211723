package com.alrano.ordermeal.dao;

/**
 * Row of the city picker (SelectCityActivity), built by AppUtil.getCityList from the stored city
 * list. type carries the city id, name the city name; fees and VIP prices are in fen, lat and lng
 * in micro-degrees.
 */
public class ChangeCity {
	/**
	 * Only type and name have getters. deliverfee, isEnable, lat and lng are written but can't be
	 * read back from outside.
	 */
	private int type;
	private String name;
	private int deliverfee;
	private int isEnable;
	private long lat;
	private long lng;
	/**
	 * The VIP prices are public fields, with no setters.
	 */
	public int vipBasePrice;
	public int vipSalePrice;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDeliverfee(int deliverfee) {
		this.deliverfee = deliverfee;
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
