package com.alrano.ordermeal.entity;

/**
 * Market goods row shown by CommodityAdater and MarketThreeItemAdapter (neither is used by a
 * screen). much is the size or standard text.
 */
public class Commodity {
	private String name;
	/**
	 * The price is kept as text. Only count has a setter.
	 */
	private String price;
	private String image;
	private String much;
	private int count;

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getImage() {
		return image;
	}

	public String getMuch() {
		return much;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
