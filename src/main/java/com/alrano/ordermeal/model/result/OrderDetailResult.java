/*
 * Full view of one order: customer and sender names, phones and addresses, time strings, int
 * prices, and payment and discount codes. The ordered lines are OrderMenuItem entries, and the
 * class holds data only.
 */
package com.alrano.ordermeal.model.result;

import com.alrano.ordermeal.model.OrderMenuItem;

import java.util.List;

public class OrderDetailResult {
	public int status;
	public String address;
	public String tel;
	public String finishtime;
	public String customer;
	public String fromname;
	public String fromtel;
	public String remark;
	public int total;
	public String fromaddress;
	public String needtime;
	public int price;
    public int paystatus;
    public int discounttype;
    public int needComment;
	public String statuscn;
	public int cost;
    public String paytype;
    public int payway;
    public int viptype;
	public List<OrderMenuItem> itemlist;
}
