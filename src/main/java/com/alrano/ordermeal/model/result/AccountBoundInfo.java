/*
 * Holds an int flag plus a list of BoundItem entries, with no behavior.
 */
package com.alrano.ordermeal.model.result;

import com.alrano.ordermeal.model.BoundItem;

import java.util.List;

public class AccountBoundInfo {
	public int flag;
	public List<BoundItem> list;
}
