/*
 * Serializable menu entry with no methods: ids, picture strings, int prices, a double sale, and
 * int flags such as isSoldOut.
 */
package com.alrano.ordermeal.model;

import java.io.Serializable;

public class MarketMenuItem implements Serializable{

	public int id;
	public String smallpic;
	public String bigpic;
	public int foodprice;
	public String name;
	public int section;
	public int bowl;
	public int isricetype;
	public int blowprice;
	public double sale;
	public String menuremark;
    public int ismarket;
    public int isSoldOut;//0或者其他都是下架，1是上架
}
