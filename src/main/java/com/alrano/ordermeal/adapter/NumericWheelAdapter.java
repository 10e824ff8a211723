/*
 * Feeds a wheel from a list of maps and shows each map's "name" value; both size methods return
 * the list size.
 */
package com.alrano.ordermeal.adapter;

import com.alrano.ordermeal.view.WheelAdapter;

import java.util.ArrayList;
import java.util.Map;

public class NumericWheelAdapter implements WheelAdapter {

	private ArrayList<Map<String, String>> sdate_time;

	public NumericWheelAdapter(ArrayList<Map<String, String>> sdate_time) {
		this.sdate_time = sdate_time;
	}

	public String getItem(int index) {
		// A map with no "name" key gives null.
		return sdate_time.get(index).get("name");

	}

	@Override
	public int getItemsCount() {
		return sdate_time.size();
	}

	@Override
	public int getMaximumLength() {
		return sdate_time.size();
	}

}
