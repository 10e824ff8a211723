/*
 * Banner data holder, where cityId stays at -1 until something assigns it.
 */
package com.alrano.ordermeal.model;

public class BannerItem {
	public String title;
	public int id;
	public String imageurl;
	public String imageurl2;
	public String jumpurl;
	public int cityId=-1;
}
