package com.alrano.ordermeal.entity;

/**
 * One branch of a shop chain with its delivery distance in metres (ShopActivity's nearer-branch
 * check).
 */
public class Supplier {
	/**
	 * The shop id is kept as text, not as an int like Shop.shopId.
	 */
	private String shopid;
	private String chainSupplierId;
	/**
	 * The distance is in metres. chainSupplierId has no getter.
	 */
	private int distance;

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public void setChainSupplierId(String chainSupplierId) {
		this.chainSupplierId = chainSupplierId;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}
}
