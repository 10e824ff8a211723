/*
 * Callback with one method, Refresh, that takes no arguments and returns nothing.
 */
package com.alrano.ordermeal.main;

public interface SLAddressClickListener {
	public void Refresh();
}
