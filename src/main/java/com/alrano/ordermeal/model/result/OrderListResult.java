/*
 * Holds OrderItem summaries with an int sum and a commentOrder string.
 */
package com.alrano.ordermeal.model.result;

import com.alrano.ordermeal.model.OrderItem;

import java.util.List;

public class OrderListResult {
	public int sum;
    public String commentOrder;
	public List<OrderItem> orderlist;
}
