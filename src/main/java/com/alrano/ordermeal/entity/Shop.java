/*
 * Accessor-only holder whose fields arrive through setters. Twelve of its twenty-three fields
 * (image, address, status, shopCost, latitude, longitude, sendTime, aver, sendType, opentime,
 * closetime, nowtime) have no getter, so they are carried when the object is serialized but cannot
 * be read back through it.
 */
package com.alrano.ordermeal.entity;

import java.io.Serializable;

/**
 * Shop row of the address shop list (ShopAddressListActivity), passed whole as the extra "shop".
 * Costs are in fen, distances in metres, coordinates in micro-degrees; times are "HH:mm".
 */
public class Shop implements Serializable {
	private static final long serialVersionUID = 1L;

	private int shopId;
	private String shopName;
	private String image;
	private String address;
	private int status;
	private int ybdwbCost;
	private int ybdistance;
	/**
	 * For example, dwbCost 500 means 5.00 yuan and distance 1200 means 1.2 km.
	 */
	private int dwbCost;
	private int distance;
	private int shopCost;
	/**
	 * Micro-degrees fit in an int: 116.397 degrees is 116397000, and even 180 degrees is
	 * 180000000, well under the int limit of about 2.1 billion.
	 */
	private int latitude;
	private int longitude;
	/**
	 * openTime and closeTime are separate fields from the lower-case opentime and closetime; only
	 * this pair has getters.
	 */
	private String openTime;
	private String closeTime;
	/**
	 * start and end are "HH:mm" text like the hours, and nothing here checks that start comes
	 * before end.
	 */
	private String start;
	private String end;
	private int sendTime;
	private int aver;
	private int sendType;
	private int bOrder;
	private String opentime;
	private String closetime;
	private String nowtime;

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getYbdwbCost() {
		return ybdwbCost;
	}

	public void setYbdwbCost(int ybdwbCost) {
		this.ybdwbCost = ybdwbCost;
	}

	public int getYbdistance() {
		return ybdistance;
	}

	public void setYbdistance(int ybdistance) {
		this.ybdistance = ybdistance;
	}

	public int getDwbCost() {
		return dwbCost;
	}

	public void setDwbCost(int dwbCost) {
		this.dwbCost = dwbCost;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setShopCost(int shopCost) {
		this.shopCost = shopCost;
	}

	public void setLatitude(int latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(int longitude) {
		this.longitude = longitude;
	}

	public String getOpenTime() {
		return openTime;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	public String getCloseTime() {
		return closeTime;
	}

	public void setCloseTime(String closeTime) {
		this.closeTime = closeTime;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public void setSendTime(int sendTime) {
		this.sendTime = sendTime;
	}

	public void setAver(int aver) {
		this.aver = aver;
	}

	public void setSendType(int sendType) {
		this.sendType = sendType;
	}

	/**
	 * As with OrderConfrrm's bVipUser, the lower-case b in the accessor names keeps the bean
	 * property name bOrder.
	 */
	public int getbOrder() {
		return bOrder;
	}

	public void setbOrder(int bOrder) {
		this.bOrder = bOrder;
	}

	public void setOpentime(String opentime) {
		this.opentime = opentime;
	}

	public void setClosetime(String closetime) {
		this.closetime = closetime;
	}

	public void setNowtime(String nowtime) {
		this.nowtime = nowtime;
	}
}
