/*
 * Carries the data for one request as private fields behind plain getters and setters. There is a
 * frm group and a to group, plus cost, product, time, order, account, payment and flag fields.
 * Nothing is computed or validated: each setter stores its argument as given, and each getter
 * returns the stored value. Int fields start at 0 and String fields at null, so a caller must set
 * every field that a reader relies on before the object is used.
 */
package com.alrano.ordermeal.entity;

public class LegWork {

	/**
	 * Each frm field has a to counterpart with the same suffix (name, tel, address, longit, latit,
	 * move, addresid), and this class never links or compares the two groups.
	 */
	private String frmname;
	private String frmtel;
	private String frmaddress;
	/**
	 * These values are ints here, while MoniToringEntity keeps its longit and latit values as
	 * Strings, so moving values between the two classes needs a conversion outside this class.
	 */
	private int 	frmlongit;
	private int 	frmlatit;
	private String toname;
	private String totel;
	private String toaddress;
	private int 	tolongit;
	private int 	tolatit;
	private String remark;
	/**
	 * An unset int reads as 0, so a dwbcost that was never set cannot be told apart from one
	 * explicitly set to 0.
	 */
	private int 	dwbcost;
	private String productname;
	private String arrivetime ;
	private String orderid;
	private String account;
	private int 	distance;
	private String index;
	private String source;
	private String version;
	/**
	 * paytype, quickly, ordertype, frmmove and tomove are plain ints. They accept any value,
	 * because nothing in this class restricts them to a range.
	 */
	private int 	paytype;
	/**
	 * Held as a plain String and returned unchanged by getPaypwd, since nothing here transforms or
	 * clears it.
	 */
	private String paypwd;
	private int 	quickly;
	private int 	ordertype;
	private int 	frmmove;
	private int 	tomove;
	private int		frmaddresid;
	private int  	toaddresid;

	/**
	 * Each accessor pair below copies the value straight through with no checks, so null Strings
	 * and any int are accepted.
	 */
	public int getDistance() {
		return distance;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}

	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getIndex() {
		return index;
	}
	public void setIndex(String index) {
		this.index = index;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}

	public String getFrmname() {
		return frmname;
	}
	public void setFrmname(String frmname) {
		this.frmname = frmname;
	}
	public String getFrmtel() {
		return frmtel;
	}
	public void setFrmtel(String frmtel) {
		this.frmtel = frmtel;
	}
	public String getFrmaddress() {
		return frmaddress;
	}
	public void setFrmaddress(String frmaddress) {
		this.frmaddress = frmaddress;
	}
	public int getFrmlongit() {
		return frmlongit;
	}
	public void setFrmlongit(int frmlongit) {
		this.frmlongit = frmlongit;
	}
	public int getFrmlatit() {
		return frmlatit;
	}
	public void setFrmlatit(int frmlatit) {
		this.frmlatit = frmlatit;
	}
	public String getToname() {
		return toname;
	}
	public void setToname(String toname) {
		this.toname = toname;
	}
	public String getTotel() {
		return totel;
	}
	public void setTotel(String totel) {
		this.totel = totel;
	}
	public String getToaddress() {
		return toaddress;
	}
	public void setToaddress(String toaddress) {
		this.toaddress = toaddress;
	}
	public int getTolongit() {
		return tolongit;
	}
	public void setTolongit(int tolongit) {
		this.tolongit = tolongit;
	}
	public int getTolatit() {
		return tolatit;
	}
	public void setTolatit(int tolatit) {
		this.tolatit = tolatit;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public int getDwbcost() {
		return dwbcost;
	}
	public void setDwbcost(int dwbcost) {
		this.dwbcost = dwbcost;
	}
	public String getProductname() {
		return productname;
	}
	public void setProductname(String productname) {
		this.productname = productname;
	}
	public String getArrivetime() {
		return arrivetime;
	}
	public void setArrivetime(String arrivetime) {
		this.arrivetime = arrivetime;
	}
	public int getPaytype() {
		return paytype;
	}
	public void setPaytype(int paytype) {
		this.paytype = paytype;
	}
	public String getPaypwd() {
		return paypwd;
	}
	public void setPaypwd(String paypwd) {
		this.paypwd = paypwd;
	}
	public int getQuickly() {
		return quickly;
	}
	public void setQuickly(int quickly) {
		this.quickly = quickly;
	}

	public int getOrdertype() {
		return ordertype;
	}
	public void setOrdertype(int ordertype) {
		this.ordertype = ordertype;
	}
	public int getFrmmove() {
		return frmmove;
	}
	public void setFrmmove(int frmmove) {
		this.frmmove = frmmove;
	}
	public int getTomove() {
		return tomove;
	}
	public void setTomove(int tomove) {
		this.tomove = tomove;
	}
	public int getFrmaddresid() {
		return frmaddresid;
	}
	public void setFrmaddresid(int frmaddresid) {
		this.frmaddresid = frmaddresid;
	}
	public int getToaddresid() {
		return toaddresid;
	}
	public void setToaddresid(int toaddresid) {
		this.toaddresid = toaddresid;
	}
}
