package com.alrano.ordermeal.entity;

import java.io.Serializable;

/**
 * Place found by a search: name, address and micro-degree coordinates kept as text. Serializable
 * because lists of it travel in the extra "listadds".
 */
public class MyMapEntity implements Serializable {
	/**
	 * Java serialization checks this number when a list in "listadds" is read, so it must stay the
	 * same.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * cityId is public with no accessors, but it is still serialized with the other fields.
	 */
	public int cityId;
	private String addNmae;
	private String address;
	private String latit;
	private String longit;

	public String getAddNmae() {
		return addNmae;
	}

	public void setAddNmae(String addNmae) {
		this.addNmae = addNmae;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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
}
