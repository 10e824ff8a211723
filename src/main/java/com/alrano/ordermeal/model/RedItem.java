/*
 * Red item record with usetype, cityid, price and key ints, plus name and time strings.
 */
package com.alrano.ordermeal.model;

public class RedItem {
	public int usetype;
	public String name;
	public String time;
	public int cityid;
	public int price;
	public int key;
}
