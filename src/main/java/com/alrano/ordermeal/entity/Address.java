/*
 * Plain holder with no logic. Every field has a setter, and all fields except remark and status
 * have getters, so those two can be stored but not read back through this class.
 */
package com.alrano.ordermeal.entity;

/**
 * Address record of the local address tables (AddressDao, MyInfomDao) and of the saved shop and
 * temporary addresses (AppUtil). latit and longit are micro-degree numbers kept as text.
 */
public class Address {
	/**
	 * A separate value from addressId; nothing in this class links the two.
	 */
	private int id;
	private int addressId;
	private int cityId;
	private String addrs;
	private String name;
	private String phone;
	/**
	 * Kept as text, so callers must parse it before doing arithmetic; for example, "39915000"
	 * micro-degrees is 39.915 degrees.
	 */
	private String latit;
	private String longit;
	private int sex;
	private String remark;
	private int status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAddressId() {
		return addressId;
	}

	public void setAddressId(int addressId) {
		this.addressId = addressId;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getAddrs() {
		return addrs;
	}

	public void setAddrs(String addrs) {
		this.addrs = addrs;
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

	public String getLatit() {
		return latit;
	}

	public void setLatit(String latit) {
		this.latit = latit;
	}

	public String getLongit() {
		return longit;
	}

	public void setLongit(String longit) {
		this.longit = longit;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
