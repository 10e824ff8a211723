/*
 * Holds ShopItem results with an int sum and an int search type.
 */
package com.alrano.ordermeal.model.result;

import com.alrano.ordermeal.model.ShopItem;

import java.util.List;

public class SearchShopResult {
	public int sum;
    public int searchType;//0表示按照距离，1表示按照关键字
	public List<ShopItem> list;
}
