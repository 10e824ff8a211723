/*
 * Holds OrderItemInfo entries plus int orderNum, indexFoodType and orderPrice; nothing here
 * recomputes the ints from the list.
 */
package com.alrano.ordermeal.entity;

import java.util.List;

public class OrderTypeInfo {
	public List<OrderItemInfo> orderItemList;
	public int orderNum;
	public int indexFoodType;
	public int orderPrice;
}
