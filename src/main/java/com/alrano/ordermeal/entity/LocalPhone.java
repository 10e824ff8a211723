/*
 * Holds a LinkedList of strings in phoneList, which stays null until assigned.
 */
package com.alrano.ordermeal.entity;

import java.util.LinkedList;

public class LocalPhone {
	public LinkedList<String> phoneList;
}
