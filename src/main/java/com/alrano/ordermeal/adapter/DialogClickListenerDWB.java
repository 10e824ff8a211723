/*
 * Two-method callback, one method to confirm and one to cancel.
 */
package com.alrano.ordermeal.adapter;

public interface DialogClickListenerDWB {
	
	void onConfirm();
	
	void onCancel();

}
