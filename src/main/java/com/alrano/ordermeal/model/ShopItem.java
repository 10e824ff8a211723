/*
 * Serializable shop listing with cost, distance, location, time and status fields. Only
 * qxDistance, qxCost and supstate have initializers. A new instance therefore starts with
 * qxDistance 0, qxCost -1 and supstate 1 until something assigns them. Every other field takes the
 * Java default of zero or null.
 */
package com.alrano.ordermeal.model;

import java.io.Serializable;

public class ShopItem implements Serializable{
	public String itemid;
	public int price;
	public int avercost;
	public int selfbcost;
	public int dwbcost;
	public int distance;
	public int sale;
	public String supname;
	public String begintime;
	public int favorite;
	public int needcost;
	public String keyword;
	public int longit;
	public int latit;
	public int bOrder;
	public String supid;
	public String supaddress;
	public int arrivaltime;
	public String operatetime;
	public String supstatecn;
	public int recommend;
	public String supimage;
	public String itemname;

    public String chainSupplierId;//连锁ID
    public int qxDistance = 0;//起送距离
    public int qxCost = -1;//起送费
    public int supstate = 1;//0过休息，1营业，2刚刚歇业未营业，3未营业且显示挽留标签

	public String noticeTag;
}
