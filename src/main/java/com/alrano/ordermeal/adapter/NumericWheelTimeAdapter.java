/*
 * Feeds a wheel from a list of time strings and clamps indexes that run past the end.
 */
package com.alrano.ordermeal.adapter;

import com.alrano.ordermeal.view.WheelAdapter;

import java.util.ArrayList;

public class NumericWheelTimeAdapter implements WheelAdapter {

	private ArrayList<String> timeList;

	public NumericWheelTimeAdapter(ArrayList<String> timeList) {
		this.timeList = timeList;
	}

	public String getItem(int index) {
		// With 5 items, index 7 returns item 4; with an empty list the index becomes -1 and get
		// throws.
		if (index >= timeList.size() - 1) {
			index = timeList.size() - 1;
		}
		return timeList.get(index);

	}

	@Override
	public int getItemsCount() {
		return timeList.size();
	}

	@Override
	public int getMaximumLength() {
		return timeList.size();
	}

}
