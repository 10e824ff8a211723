/*
 * Callback that receives the three saved filter indexes when a filter choice changes.
 */
package com.alrano.ordermeal.view;

public interface SelectShopListenerDwb {
	public void onSelect(int flavor, int percapita, int operating_status);

}
