/*
 * Position-only click callback, fired by the modify icon in AddressAdapter.
 */
package com.alrano.ordermeal.adapter;

public interface OnClickListenerDWB {
	
	void onClick(int position);

}
