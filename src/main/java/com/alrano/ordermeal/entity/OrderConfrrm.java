/*
 * Holds only int and String fields, so Java serialization of the whole draft needs nothing extra;
 * a field of a non-serializable type would make putting the draft into an Intent fail. There is no
 * logic beyond accessors, so any check on money, counts or times falls to the screens and requests
 * that fill and read it.
 */
package com.alrano.ordermeal.entity;

import java.io.Serializable;

/**
 * Order draft carried from the menu to the confirm screen (extra "marketsecond") and sent by
 * SubmitOrderRequest. Money fields are in fen. openTime, closeTime, breadkStart and breadkEnd are
 * the shop's "HH:mm" hours and break, read by TimeUtil.getSendTime. vipcard has no setter; nothing
 * sets it, so SubmitOrderRequest leaves it out. lowestCost, drinklist, drinknumlist, source, version
 * and paypwd are set by the screens but read by nothing.
 */
public class OrderConfrrm implements Serializable {
	/**
	 * Declared explicitly so that the serialized form's id is fixed here rather than computed by
	 * the JVM from the field layout.
	 */
	private static final long serialVersionUID = 1L;

	private int sid;
	/**
	 * Like the other money fields this is in whole fen: 1250 means 12.50 yuan.
	 */
	private int charge;
	private int distance;
	private int dwbsend;
	private int lowestCost;
	private int totalCount;
	private int addressid;
	private int bonustype;
	private int favorable_price;
	private int bVipUser;
	private int move;
	private int sextype;
	private int paytype;
	private int quickly;
	/**
	 * itemlist and numlist are plain text; nothing in this class checks their format or whether
	 * they match each other.
	 */
	private String itemlist;
	private String numlist;
	private String drinklist;
	private String drinknumlist;
	/**
	 * The hours are never parsed here, for example "10:00" and "22:00", so a malformed value shows
	 * up only where TimeUtil.getSendTime reads it.
	 */
	private String openTime;
	private String closeTime;
	private String breadkStart;
	private String breadkEnd;
	/**
	 * Coordinates are kept as text, so they pass through the Intent unchanged and are not parsed
	 * here.
	 */
	private String longit;
	private String latit;
	private String key;
	private String source;
	private String version;
	private String name;
	private String phone;
	private String address;
	private String memo;
	private String arrivetime;
	private String vipcard;
	private String paypwd;

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public int getCharge() {
		return charge;
	}

	public void setCharge(int charge) {
		this.charge = charge;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getDwbsend() {
		return dwbsend;
	}

	public void setDwbsend(int dwbsend) {
		this.dwbsend = dwbsend;
	}

	public void setLowestCost(int lowestCost) {
		this.lowestCost = lowestCost;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getAddressid() {
		return addressid;
	}

	public void setAddressid(int addressid) {
		this.addressid = addressid;
	}

	public int getBonustype() {
		return bonustype;
	}

	public void setBonustype(int bonustype) {
		this.bonustype = bonustype;
	}

	public int getFavorable_price() {
		return favorable_price;
	}

	public void setFavorable_price(int favorable_price) {
		this.favorable_price = favorable_price;
	}

	/**
	 * The accessor names keep the lower-case b, which JavaBeans introspection maps back to the
	 * property bVipUser; renamed to getBVipUser, the property would become BVipUser.
	 */
	public int getbVipUser() {
		return bVipUser;
	}

	public void setbVipUser(int bVipUser) {
		this.bVipUser = bVipUser;
	}

	public int getMove() {
		return move;
	}

	public void setMove(int move) {
		this.move = move;
	}

	public int getSextype() {
		return sextype;
	}

	public void setSextype(int sextype) {
		this.sextype = sextype;
	}

	public int getPaytype() {
		return paytype;
	}

	public void setPaytype(int paytype) {
		this.paytype = paytype;
	}

	public int getQuickly() {
		return quickly;
	}

	public void setQuickly(int quickly) {
		this.quickly = quickly;
	}

	public String getItemlist() {
		return itemlist;
	}

	public void setItemlist(String itemlist) {
		this.itemlist = itemlist;
	}

	public String getNumlist() {
		return numlist;
	}

	public void setNumlist(String numlist) {
		this.numlist = numlist;
	}

	public void setDrinklist(String drinklist) {
		this.drinklist = drinklist;
	}

	public void setDrinknumlist(String drinknumlist) {
		this.drinknumlist = drinknumlist;
	}

	public String getOpenTime() {
		return openTime;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	public String getCloseTime() {
		return closeTime;
	}

	public void setCloseTime(String closeTime) {
		this.closeTime = closeTime;
	}

	public String getBreadkStart() {
		return breadkStart;
	}

	public void setBreadkStart(String breadkStart) {
		this.breadkStart = breadkStart;
	}

	public String getBreadkEnd() {
		return breadkEnd;
	}

	public void setBreadkEnd(String breadkEnd) {
		this.breadkEnd = breadkEnd;
	}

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

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getArrivetime() {
		return arrivetime;
	}

	public void setArrivetime(String arrivetime) {
		this.arrivetime = arrivetime;
	}

	public String getVipcard() {
		return vipcard;
	}

	/**
	 * No getter returns this, so it only travels onward with the object when the object is
	 * serialized.
	 */
	public void setPaypwd(String paypwd) {
		this.paypwd = paypwd;
	}
}
