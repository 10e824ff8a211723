/*
 * Holds today and tomorrow date strings, dated entries, two string lists named today and other,
 * and an int payWarn.
 */
package com.alrano.ordermeal.model.result;

import com.alrano.ordermeal.model.ArrivalDateItem;

import java.util.List;

public class ArrivalTimeListResult {
	public String todaydate;
	public String tomorrowdate;
	public List<ArrivalDateItem> datelist;
	public List<String> today;
	public List<String> other;
	public int payWarn;
}
