/*
 * Holds an order id, flag, message, price and address id, with itemlist held as one string.
 */
package com.alrano.ordermeal.model.result;

public class SubmitOrderResult {
	public String orderid;
	public int flag;
	public String msg;
	public int price;
	public int addressid;
	public String itemlist;
    public String delaytime;
}
