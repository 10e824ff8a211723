/*
 * Wraps one list of DisCostItem entries with no other fields.
 */
package com.alrano.ordermeal.model.result;

import com.alrano.ordermeal.model.DisCostItem;

import java.util.List;

public class GetDisCostResult {
	public List<DisCostItem> list;
}
