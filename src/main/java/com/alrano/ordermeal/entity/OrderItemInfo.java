/*
 * Pairs an indexFoodItem value with an orderNum count, both Integer, so either can be null.
 */
package com.alrano.ordermeal.entity;

public class OrderItemInfo {
	public Integer indexFoodItem;
	public Integer orderNum;
}
