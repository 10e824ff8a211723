/*
 * Orders food items by ascending sortId for use in sorting.
 */
package com.alrano.ordermeal.util;

import com.alrano.ordermeal.entity.FoodItemInfo;

import java.util.Comparator;

public class SortComparator implements Comparator<FoodItemInfo> {

	@Override
	public int compare(FoodItemInfo lhs, FoodItemInfo rhs) {
		FoodItemInfo _lhs = lhs ;
		FoodItemInfo _rhs = rhs ;
		// Negative when lhs sorts first, e.g. 2 and 5 give -3.
		return _lhs.sortId - _rhs.sortId ;
	}

}
