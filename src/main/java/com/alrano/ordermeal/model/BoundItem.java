/*
 * Pairs a bound type string with a nickname and has no behavior.
 */
package com.alrano.ordermeal.model;

public class BoundItem {
	public String boundtype;
	public String nickname;
}
