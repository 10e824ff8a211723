/*
 * Represents one order as a serializable bean. It holds the order ID, request and order times,
 * status and its text form, supplier name and address, customer and customer address, user type in
 * int and text form, payment way and status, a close flag and a dinner type. Every field is
 * private and reached only through getters and setters that store and return values unchanged.
 * Because the class implements Serializable with a fixed serialVersionUID, instances can be
 * serialized as long as every field stays serializable.
 */
package com.alrano.ordermeal.entity;

import java.io.Serializable;

public class MyOrder implements Serializable {

	/**
	 * A fixed ID lets serialized forms stay readable after compatible field changes. Changing the
	 * ID makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String orderId;
	private String requestTime;
	private int status;
	private String supname;
	private String limit;
	private String supaddres;
	private String customer;
	private String customer_address;
	private String usertypecn;
	private int usertyp;
	private int payway;
	private int paystatus;
	private int close;
	private String ordertm;
	/**
	 * Orders built without calling setDinnerType keep the default of 0.
	 */
	private int dinnerType=0;// 就餐类型 0=外卖 1=堂点

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public int getDinnerType() {
		return dinnerType;
	}

	public void setDinnerType(int dinnerType) {
		this.dinnerType = dinnerType;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getSupname() {
		return supname;
	}

	public void setSupname(String supname) {
		this.supname = supname;
	}

	public String getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public String getSupaddres() {
		return supaddres;
	}

	public void setSupaddres(String supaddres) {
		this.supaddres = supaddres;
	}

	public String getCustomer() {
		return customer;
	}

	public void setCustomer(String customer) {
		this.customer = customer;
	}

	public String getCustomer_address() {
		return customer_address;
	}

	public void setCustomer_address(String customer_address) {
		this.customer_address = customer_address;
	}

	public String getUsertypecn() {
		return usertypecn;
	}

	public void setUsertypecn(String usertypecn) {
		this.usertypecn = usertypecn;
	}

	public int getUsertyp() {
		return usertyp;
	}

	public void setUsertyp(int usertyp) {
		this.usertyp = usertyp;
	}

	/**
	 * Although it is declared among the accessors, this field is private and serialized like the
	 * others.
	 */
	private String statuscn;

	public String getStatuscn() {
		return statuscn;
	}

	public void setStatuscn(String statuscn) {
		this.statuscn = statuscn;
	}

	public int getPayway() {
		return payway;
	}

	public void setPayway(int payway) {
		this.payway = payway;
	}

	public int getPaystatus() {
		return paystatus;
	}

	public void setPaystatus(int paystatus) {
		this.paystatus = paystatus;
	}

	public int getClose() {
		return close;
	}

	public void setClose(int close) {
		this.close = close;
	}

	public String getOrdertm() {
		return ordertm;
	}

	public void setOrdertm(String ordertm) {
		this.ordertm = ordertm;
	}

	public String getRequestTime() {
		return requestTime;
	}

	public void setRequestTime(String requestTime) {
		this.requestTime = requestTime;
	}
}
