/*
 * Holds indexSelectShop, an int price and count, and a list of OrderTypeInfo entries.
 */
package com.alrano.ordermeal.entity;

import java.util.List;

public class OrderShopInfo {
	public int indexSelectShop;
	public int orderPrice;
	public int orderNum;// 餐厅总共订餐份数
	public List<OrderTypeInfo> orderTypeList;
}
