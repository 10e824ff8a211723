/*
 * Serializable holder for saleinfo text, a saleway int, a gift id, name and count, and three int
 * price fields.
 */
package com.alrano.ordermeal.entity;

import java.io.Serializable;

public class SaleinfoEnity implements Serializable{

	public String saleinfo;
	public int saleway;
	public int giftid;
	public String giftname;
	public int giftnum;
	public int salebprice;
	public int sendbprice;
	public int serviceprice;
}
