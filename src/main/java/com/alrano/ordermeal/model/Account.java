/*
 * Holds a user id and an account string as two public fields, with no behavior.
 */
package com.alrano.ordermeal.model;

public class Account {
	public String userid;
	public String account;
}
