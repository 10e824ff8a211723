/*
 * Callback with one method, Sum, that takes no arguments and returns nothing.
 */
package com.alrano.ordermeal.main;

public interface ShopSumClickListener {
	public void Sum();
}
