/*
 * A status code with two display strings and a limit string, and no behavior.
 */
package com.alrano.ordermeal.model;

public class OrderStatusItem {
	public int status;
	public String dwbcn;
	public String customercn;
	public String limit;
}
