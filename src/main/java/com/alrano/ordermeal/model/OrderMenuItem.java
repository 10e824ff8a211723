/*
 * One ordered line: an item name with an int count and an int price.
 */
package com.alrano.ordermeal.model;

public class OrderMenuItem {
	public String itemname;
	public int number;
	public int price;
}
