/*
 * Plain holder for one dated entry: date and name strings plus an int named today.
 */
package com.alrano.ordermeal.model;

public class ArrivalDateItem {
	public String date;
	public String name;
	public int today;
}
