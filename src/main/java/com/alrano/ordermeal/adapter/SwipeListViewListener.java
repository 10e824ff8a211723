package com.alrano.ordermeal.adapter;

/**
 * 
 * Listener for some actions
 *
 */
public interface SwipeListViewListener {
	
	/**
	 * Called with the list position of the row to delete.
	 */
	public void delete(int position);

	/**
	 * Called with the list position of the row to change.
	 */
	public void modify(int position);
	 
}
