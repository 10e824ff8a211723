/*
 * Per-supplier record: a supid string with distance, cost, arriveMin, supstate and sale ints, plus
 * noticeTag.
 */
package com.alrano.ordermeal.model;

public class DisCostItem {
	public String  supid;
	public int     distance;
	public int     cost;
	public int     arriveMin;
	public int     supstate;
	public int     sale;
	public String  noticeTag;
}
