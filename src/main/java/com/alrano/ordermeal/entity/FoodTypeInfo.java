/*
 * Bundles one food category: its ID and name, its list of dishes, a total count and an Android
 * View.
 */
package com.alrano.ordermeal.entity;

import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;

public class FoodTypeInfo implements Serializable {
	public ArrayList<FoodItemInfo> foodItemList;
	public Integer typeId;
	public String typeName;
	public int totalCount;
	public View view;
}
