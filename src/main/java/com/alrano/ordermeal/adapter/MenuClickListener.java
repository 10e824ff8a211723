/*
 * Callback pair that reports add and minus actions for an integer id.
 */
package com.alrano.ordermeal.adapter;

public interface MenuClickListener {

	void onAdd(int uuid);

	void onMinus(int uuid);

}
