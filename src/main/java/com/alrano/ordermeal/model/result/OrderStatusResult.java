/*
 * Tracking view of one order: a status history as OrderStatusItem entries, time strings, and
 * positions. latit and longit are strings, while the user and supplier coordinates are ints, so
 * the two kinds cannot be mixed without conversion.
 */
package com.alrano.ordermeal.model.result;

import com.alrano.ordermeal.model.OrderStatusItem;

import java.util.List;

public class OrderStatusResult {
	public int ordernum;
	public int status;
    public String supname;
	public List<OrderStatusItem> statuslist;
	public String finishtime;
	public String reqtime;
	public int total;
	public String orderid;
	public int needComment;
	public int usertype;
    public int supid;
    public String requireTm;
    public String arrivabletime;
    public String latit;
    public String longit;
    public int userlatit;
    public int userlongit;
    public int suplatit;
    public int suplongit;
    public int payStatus;
    public String placeTm;
}
