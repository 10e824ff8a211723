package com.alrano.ordermeal.http;

public class HttpConfig {

	/**
	 * The server address; the setting ordermeal.ip (a JVM system property) points the app elsewhere.
	 */
	public static final String IP = System.getProperty("ordermeal.ip", "https://api.foodorder.example");
	
	/**
	 * The charset is GBK, and CONTENT_TYPE builds it in, so both change together.
	 */
	public static final String CHARSET = "GBK";
	public static final String CONTENT_TYPE = "application/x-www-form-urlencoded; charset="+CHARSET;
	
	public static final String SHOP_DETAIL = IP + "/h5/supplier/restaurant2!desc.do?supplier.supid=";
	public static final String SHOP_EVAL = IP + "/h5/supplier/restaurant2!comment.do?supplier.supid=";
	/**
	 * Unlike the two URLs above, this one ends without "=", so appending an id gives a different
	 * query.
	 */
	public static final String SHOP_LICENSE = IP + "/h5/supplier/restaurant2!license.do?supplier.supid";
}
