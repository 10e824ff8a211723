/*
 * Holds one order's tracking snapshot: a name, total, order number and order ID, three longit and
 * latit String pairs, int status and usertype, and a list of MoniToringStateEntity steps. The
 * fields have no access modifier, so code in this package can read or write them directly as well
 * as through the getters and setters, which add no checks. Some fields are declared between the
 * accessor methods rather than at the top, and they behave the same as the others.
 */
package com.alrano.ordermeal.entity;

import java.util.ArrayList;

public class MoniToringEntity {
	String supname; 
	String total;
	String ordernum;
	String longit;
	String latit;
	String suplongit;
	String suplatit;
	String userlongit;
	String userlatit;
	
	/**
	 * getStatelist returns this same list and setStatelist stores the caller's list, so both sides
	 * share one list object. It is null until set.
	 */
	ArrayList<MoniToringStateEntity> statelist;
	public String getSuplongit() {
		return suplongit;
	}
	public void setSuplongit(String suplongit) {
		this.suplongit = suplongit;
	}
	public String getSuplatit() {
		return suplatit;
	}
	public void setSuplatit(String suplatit) {
		this.suplatit = suplatit;
	}
	public String getSupname() {
		return supname;
	}
	public void setSupname(String supname) {
		this.supname = supname;
	}
	public String getUserlatit() {
		return userlatit;
	}
	public void setUserlatit(String userlatit) {
		this.userlatit = userlatit;
	}
	public String getUserlongit() {
		return userlongit;
	}
	public void setUserlongit(String userlongit) {
		this.userlongit = userlongit;
	}
	int status;
	public String getLongit() {
		return longit;
	}
	public void setLongit(String longit) {
		this.longit = longit;
	}
	public String getLatit() {
		return latit;
	}
	public void setLatit(String latit) {
		this.latit = latit;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	String orderid;
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public String getOrdernum() {
		return ordernum;
	}
	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}
	public ArrayList<MoniToringStateEntity> getStatelist() {
		return statelist;
	}
	public void setStatelist(ArrayList<MoniToringStateEntity> statelist) {
		this.statelist = statelist;
	}
	int usertype;
	public int getUsertype() {
		return usertype;
	}
	public void setUsertype(int usertype) {
		this.usertype = usertype;
	}

	
	
}
