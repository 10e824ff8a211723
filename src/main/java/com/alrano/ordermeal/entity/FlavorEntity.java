package com.alrano.ordermeal.entity;

/**
 * One choice row of the shop-list filter panel (QuickActionGrid).
 */
public class FlavorEntity {
	private String name;
	private int index;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * index has no getter, so it can't be read back.
	 */
	public void setIndex(int index) {
		this.index = index;
	}
}
