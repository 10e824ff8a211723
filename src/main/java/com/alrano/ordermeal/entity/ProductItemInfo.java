/*
 * Serializable holder for a type ID and name, a total count and an int select value.
 */
package com.alrano.ordermeal.entity;

import java.io.Serializable;

public class ProductItemInfo implements Serializable{
	public Integer typeId;
	public String typeName;
	public int totalCount;
	public int select;//选择第几层
}
