/*
 * Groups a named, numbered list of MarketMenuItem entries with an int sum.
 */
package com.alrano.ordermeal.model;

import java.util.List;

public class MarketMenuInfo {

	public String name;
	public int id;
	public int sum;
	public List<MarketMenuItem> menuList;
	
}
