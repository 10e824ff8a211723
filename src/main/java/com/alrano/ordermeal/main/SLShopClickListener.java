/*
 * Callback with one method, ShopClick, that takes no arguments and returns nothing.
 */
package com.alrano.ordermeal.main;

public interface SLShopClickListener {

	public void ShopClick();
}
