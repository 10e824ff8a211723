/*
 * Wraps one list of RedItem entries with no other fields.
 */
package com.alrano.ordermeal.model.result;

import com.alrano.ordermeal.model.RedItem;

import java.util.List;

public class RedListResult {
	public List<RedItem> redlist;
}
